package org.eclipse.ptp.rm.core.rtsystem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.attributes.IAttribute;
import org.eclipse.ptp.core.elements.attributes.JobAttributes;
import org.eclipse.ptp.remote.core.IRemoteProcess;
import org.eclipse.ptp.remote.core.IRemoteProcessBuilder;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the Eclipse job that runs a submitted job: prepare, start the
 * process for the job's command (its command attribute) through the runtime system's remote
 * services, then the subclass's steps for the started process, the wait and the end; clean-up comes
 * last, whatever happened.
 */
public abstract class AbstractToolRuntimeSystemJob extends Job {
	private final String jobID;
	private final AbstractToolRuntimeSystem rtSystem;
	private final AttributeManager attrMgr;
	private IRemoteProcess process;

	public AbstractToolRuntimeSystemJob(String jobID, String queueID, String name, AbstractToolRuntimeSystem rtSystem,
			AttributeManager attrMgr) {
		super(name);
		this.jobID = jobID;
		this.rtSystem = rtSystem;
		this.attrMgr = attrMgr;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			doPrepareExecution(monitor);
			IRemoteProcessBuilder processBuilder = rtSystem.remoteServices
					.getProcessBuilder(attrMgr.getValue(JobAttributes.getCommandAttributeDefinition()));
			doBeforeExecution(monitor, processBuilder);
			process = processBuilder.start();
			doExecutionStarted(monitor);
			doWaitExecution(monitor);
			doExecutionFinished(monitor);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		} catch (IOException e) {
			return Status.error(e.getMessage(), e);
		} finally {
			doExecutionCleanUp(monitor);
		}
	}

	protected IRemoteProcess getProcess() {
		return process;
	}

	/** Records the job's new state with the runtime system's listener. */
	protected void changeJobState(JobAttributes.State state) {
		rtSystem.listener.jobChanged(jobID, JobAttributes.getStateAttributeDefinition().create(state));
	}

	protected abstract void doPrepareExecution(IProgressMonitor monitor) throws CoreException;

	protected abstract void doBeforeExecution(IProgressMonitor monitor, IRemoteProcessBuilder processBuilder) throws CoreException;

	protected abstract void doExecutionStarted(IProgressMonitor monitor) throws CoreException;

	protected abstract void doWaitExecution(IProgressMonitor monitor) throws CoreException;

	protected abstract void doExecutionFinished(IProgressMonitor monitor) throws CoreException;

	protected abstract void doExecutionCleanUp(IProgressMonitor monitor);

	protected abstract void doTerminateJob();

	protected abstract IAttribute<?, ?, ?>[] doRetrieveToolBaseSubstitutionAttributes() throws CoreException;

	protected abstract IAttribute<?, ?, ?>[] doRetrieveToolCommandSubstitutionAttributes(
			AttributeManager baseSubstitutionAttributeManager, String baseDir, Map<String, String> environment);

	protected abstract HashMap<String, String> doRetrieveToolEnvironment() throws CoreException;
}
