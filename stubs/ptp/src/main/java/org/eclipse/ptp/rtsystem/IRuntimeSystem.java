package org.eclipse.ptp.rtsystem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.attributes.IAttribute;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the runtime system of a resource manager: started with a listener,
 * it runs the jobs submitted to it and reports them to that listener.
 */
public interface IRuntimeSystem {
	/** What a runtime system reports: a job it has created, and a changed attribute of a job. */
	interface Listener {
		void jobCreated(String queueID, String jobID, AttributeManager attrs);

		void jobChanged(String jobID, IAttribute<?, ?, ?> attribute);
	}

	void startup(Listener listener, IProgressMonitor monitor) throws CoreException;

	void submitJob(String queueID, AttributeManager attrMgr) throws CoreException;
}
