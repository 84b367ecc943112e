package org.eclipse.ptp.rm.core.rtsystem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ptp.core.attributes.AttributeDefinitionManager;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.elements.IPElement;
import org.eclipse.ptp.remote.core.IRemoteServices;
import org.eclipse.ptp.rm.core.rmsystem.AbstractEffectiveToolRMConfiguration;
import org.eclipse.ptp.rm.core.rmsystem.IToolRMConfiguration;
import org.eclipse.ptp.rtsystem.IRuntimeSystem;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a runtime system that runs each submitted job as the Eclipse job the
 * subclass creates for it (job ids 1, 2, 3...), through the remote services the subclass sets in
 * doStartup.
 */
public abstract class AbstractToolRuntimeSystem implements IRuntimeSystem {
	protected IToolRMConfiguration rmConfiguration;
	protected IRemoteServices remoteServices;
	Listener listener;
	private int lastJobID;

	public AbstractToolRuntimeSystem(Integer rmID, IToolRMConfiguration rmConfiguration, AttributeDefinitionManager attrDefMgr) {
		this.rmConfiguration = rmConfiguration;
	}

	public void startup(Listener listener, IProgressMonitor monitor) throws CoreException {
		this.listener = listener;
		doStartup(monitor);
	}

	/** Reports the new job to the listener, then schedules its runtime system job. */
	public synchronized void submitJob(String queueID, AttributeManager attrMgr) throws CoreException {
		String jobID = String.valueOf(++lastJobID);
		listener.jobCreated(queueID, jobID, attrMgr);
		createRuntimeSystemJob(jobID, queueID, attrMgr).schedule();
	}

	public abstract Job createRuntimeSystemJob(String jobID, String queueID, AttributeManager attrMgr) throws CoreException;

	protected abstract Job createContinuousMonitorJob(IProgressMonitor monitor) throws CoreException;

	protected abstract Job createDiscoverJob(IProgressMonitor monitor) throws CoreException;

	protected abstract Job createPeriodicMonitorJob(IProgressMonitor monitor) throws CoreException;

	protected abstract void doFilterEvents(IPElement element, boolean filterChildren, AttributeManager filterAttributes)
			throws CoreException;

	protected abstract void doShutdown() throws CoreException;

	protected abstract void doStartEvents() throws CoreException;

	protected abstract void doStartup(IProgressMonitor monitor) throws CoreException;

	protected abstract void doStopEvents() throws CoreException;

	public abstract AbstractEffectiveToolRMConfiguration retrieveEffectiveToolRmConfiguration();
}
