package org.eclipse.ptp.core.elementcontrols;

import org.eclipse.ptp.core.elements.IPElement;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a node of a machine.
 */
public interface IPNodeControl extends IPElement {
}
