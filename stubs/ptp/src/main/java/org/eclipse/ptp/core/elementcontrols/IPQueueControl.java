package org.eclipse.ptp.core.elementcontrols;

import java.util.Collection;

import org.eclipse.ptp.core.elements.IPQueue;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a queue and its jobs.
 */
public interface IPQueueControl extends IPQueue {
	void addJobs(Collection<IPJobControl> jobs);

	Collection<IPJobControl> getJobs();
}
