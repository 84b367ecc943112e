package org.eclipse.ptp.core.elementcontrols;

import java.util.Collection;

import org.eclipse.ptp.core.elements.IResourceManager;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a resource manager with its model: the machines and the queues it
 * has added.
 */
public interface IResourceManagerControl extends IResourceManager {
	Collection<IPMachineControl> getMachines();

	Collection<IPQueueControl> getQueues();
}
