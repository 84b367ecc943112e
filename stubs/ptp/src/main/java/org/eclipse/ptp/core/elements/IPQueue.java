package org.eclipse.ptp.core.elements;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a queue of a resource manager.
 */
public interface IPQueue extends IPElement {
}
