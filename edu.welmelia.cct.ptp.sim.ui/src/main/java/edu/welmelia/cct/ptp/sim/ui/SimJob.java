/*
 * Runs one simulated job through the tool runtime job lifecycle. When execution starts, it marks
 * the job RUNNING and copies the process's standard output to System.out byte by byte until end of
 * stream or a read error. It then waits for the process to exit and marks the job COMPLETED.
 * doExecutionFinished sets COMPLETED again and ends the monitor, while the preparation, clean-up,
 * substitution and environment hooks do nothing or return null.
 */
package edu.welmelia.cct.ptp.sim.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.attributes.IAttribute;
import org.eclipse.ptp.core.elements.attributes.JobAttributes;
import org.eclipse.ptp.remote.core.IRemoteProcessBuilder;
import org.eclipse.ptp.rm.core.rtsystem.AbstractToolRuntimeSystemJob;

public class SimJob extends AbstractToolRuntimeSystemJob {

	public SimJob(String jobID, String queueID, SimRuntimeSystem rtSystem, String name, AttributeManager attrMgr) {
		// The base constructor takes the name before the runtime system, the reverse of this
		// constructor's order.
		super(jobID, queueID, name, rtSystem, attrMgr);
	}

    @Override
	protected void doBeforeExecution(IProgressMonitor monitor, IRemoteProcessBuilder processBuilder) throws CoreException {
    	
    }

	@Override
	protected void doExecutionCleanUp(IProgressMonitor monitor) {
		
	}

	@Override
	protected void doExecutionFinished(IProgressMonitor monitor) throws CoreException {
		changeJobState(JobAttributes.State.COMPLETED);
		monitor.done();
	}

	@Override
	protected void doExecutionStarted(IProgressMonitor monitor) throws CoreException {
		InputStream in = getProcess().getInputStream();
		changeJobState(JobAttributes.State.RUNNING);

		// Echo the process output until end of stream or a read error
		while (true) {
			try {
				// read returns a byte from 0 to 255, or -1 at end of stream. Each byte is cast
				// straight to a char, so a multi-byte character prints as separate chars.
				int c = in.read();
				if (c < 0) {
					break;
				}
				System.out.append((char) c);
			} catch (IOException e) {
				break;
			}
		}
		try {
			// A failure to close is ignored, since reading has already ended.
			in.close();
		} catch (IOException e) {

		}
		
		try {
			// Waits for the process to exit only after its output has ended. An interruption
			// prints the stack trace, and the job is still marked COMPLETED below.
			getProcess().waitFor();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		
		// COMPLETED is set here and set again in doExecutionFinished.
		changeJobState(JobAttributes.State.COMPLETED);
	}

	@Override
	protected void doPrepareExecution(IProgressMonitor monitor) throws CoreException {
		
	}

	@Override
	protected IAttribute<?, ?, ?>[] doRetrieveToolBaseSubstitutionAttributes() throws CoreException {
		return null;
	}

	@Override
	protected IAttribute<?, ?, ?>[] doRetrieveToolCommandSubstitutionAttributes(
			AttributeManager baseSubstitutionAttributeManager, String baseDir, Map<String, String> environment) {
		return null;
	}

	@Override
	protected HashMap<String, String> doRetrieveToolEnvironment() throws CoreException {
		return null;
	}

	@Override
	protected void doTerminateJob() {
		System.out.println("Job: doTerminateJob");

	}

	@Override
	protected void doWaitExecution(IProgressMonitor monitor) throws CoreException {
		System.out.println("Job: doWaitExecution");

	}

}
