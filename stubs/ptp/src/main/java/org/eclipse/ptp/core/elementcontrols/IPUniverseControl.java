package org.eclipse.ptp.core.elementcontrols;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the universe, which hands out resource manager ids.
 */
public interface IPUniverseControl {
	Integer getNextResourceManagerId();
}
