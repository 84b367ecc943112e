/*
 * Runs a server identified by a given id. Starting, restarting and finishing only mark the
 * progress monitor done, and any stderr or stdout text counts as proof that the server is running,
 * with stdout also printed.
 */
package edu.welmelia.cct.ptp.sim.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ptp.remote.launch.core.AbstractRemoteServerRunner;

public class SimRemoteServerRunner extends AbstractRemoteServerRunner {

	public SimRemoteServerRunner(String serverId) {
		super(serverId);
	}

	@Override
	protected void doFinishServer(IProgressMonitor subMon) {
		subMon.done();
	}

	@Override
	protected boolean doRestartServer(IProgressMonitor subMon) {
		subMon.done();
		// Reports success after marking the monitor done, without starting any process.
		return true;
	}

	@Override
	protected boolean doStartServer(IProgressMonitor subMon) {
		subMon.done();
		return true;
	}

	@Override
	protected boolean doVerifyServerRunningFromStderr(String stderr) {
		return true;
	}

	@Override
	protected boolean doVerifyServerRunningFromStdout(String stdout) {
		System.out.println("doVerifyServerRunningFromStdout: " + stdout);
		return true;
	}
}
