/*
 * Serves as the tool runtime system for the simulated resource manager. Startup looks up the
 * remote services named by the configuration and keeps them for getRemoteServices. Each job
 * request becomes a SimJob named after its job id. The discover and both monitor hooks return null
 * instead of a job, and the event, filter and shutdown hooks only print their names.
 */
package edu.welmelia.cct.ptp.sim.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ptp.core.attributes.AttributeDefinitionManager;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.elements.IPElement;
import org.eclipse.ptp.remote.core.IRemoteServices;
import org.eclipse.ptp.remote.core.PTPRemoteCorePlugin;
import org.eclipse.ptp.rm.core.rmsystem.AbstractEffectiveToolRMConfiguration;
import org.eclipse.ptp.rm.core.rmsystem.IToolRMConfiguration;
import org.eclipse.ptp.rm.core.rtsystem.AbstractToolRuntimeSystem;

public class SimRuntimeSystem extends AbstractToolRuntimeSystem {

	public SimRuntimeSystem(Integer resourceManagerID, IToolRMConfiguration rmConfiguration, AttributeDefinitionManager attrDefMgr) {
		super(resourceManagerID, rmConfiguration, attrDefMgr);
		// Checks the configuration the superclass stored, so a null configuration fails here at
		// construction rather than later at startup or job creation.
		if (this.rmConfiguration == null) throw new NullPointerException();
	}

	@Override
	protected Job createContinuousMonitorJob(IProgressMonitor monitor) throws CoreException {
		System.out.println("SimRun: createContinuousMonitorJob");
		return null;
	}

	@Override
	protected Job createDiscoverJob(IProgressMonitor monitor) throws CoreException {
		System.out.println("SimRun: createDiscoverJob");
		return null;
	}

	public Job createRuntimeSystemJob(String jobID, String queueID, AttributeManager attrMgr) throws CoreException {
		if (rmConfiguration == null) throw new NullPointerException();
		// The job id is used as the job name as well.
		return new SimJob(jobID, queueID, this, jobID, attrMgr);
	}

	@Override
	protected Job createPeriodicMonitorJob(IProgressMonitor monitor) throws CoreException {
		System.out.println("SimRun: createPeriodicJobMonitor");
		return null;
	}

	@Override
	protected void doFilterEvents(IPElement element, boolean filterChildren, AttributeManager filterAttributes)
			throws CoreException {
		System.out.println("SimRun: doFilterEvents");

	}

	@Override
	protected void doShutdown() throws CoreException {
		System.out.println("SimRun: doShutdown");
	}

	@Override
	protected void doStartEvents() throws CoreException {
		System.out.println("SimRun: doStartEvents");

	}

	@Override
	protected void doStartup(IProgressMonitor monitor) throws CoreException {
		// With SimFactoryServiceProvider, this is the local services id. If the lookup returns
		// null, a NullPointerException aborts startup.
		remoteServices = PTPRemoteCorePlugin.getDefault().getRemoteServices(rmConfiguration.getRemoteServicesId());
		if (remoteServices == null) throw new NullPointerException();
		System.out.println("SimRun: doStartup");
	}

	@Override
	protected void doStopEvents() throws CoreException {
		System.out.println("SimRun: doStopEvents");
	}

	public IRemoteServices getRemoteServices() {
		// Null until doStartup has run.
		return remoteServices;
	}

	@Override
	public AbstractEffectiveToolRMConfiguration retrieveEffectiveToolRmConfiguration() {
		if (rmConfiguration == null) throw new NullPointerException();

		// An empty anonymous subclass is needed because the base type is abstract; it adds nothing
		// to the wrapped configuration.
		return new AbstractEffectiveToolRMConfiguration(rmConfiguration) { };
	}
}
