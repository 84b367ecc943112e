package org.eclipse.ptp.core.elementcontrols;

import java.util.Collection;

import org.eclipse.ptp.core.elements.IPElement;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a machine and its nodes.
 */
public interface IPMachineControl extends IPElement {
	void addNodes(Collection<IPNodeControl> nodes);

	Collection<IPNodeControl> getNodes();
}
