package org.eclipse.ptp.core.elementcontrols;

import org.eclipse.ptp.core.elements.IPElement;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a job of a queue.
 */
public interface IPJobControl extends IPElement {
}
