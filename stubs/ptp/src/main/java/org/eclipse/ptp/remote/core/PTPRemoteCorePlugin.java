package org.eclipse.ptp.remote.core;

import java.io.InputStream;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the remote plug-in. It has one service, the local services: they
 * start each command as a process of this machine, its error output joined to its output.
 */
public class PTPRemoteCorePlugin {
	private static final String LOCAL_SERVICES_ID = "org.eclipse.ptp.remote.LocalServices";
	private static final PTPRemoteCorePlugin plugin = new PTPRemoteCorePlugin();
	private final IRemoteServices localServices = command -> () -> {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		return new IRemoteProcess() {
			public InputStream getInputStream() {
				return process.getInputStream();
			}

			public int waitFor() throws InterruptedException {
				return process.waitFor();
			}
		};
	};

	public static PTPRemoteCorePlugin getDefault() {
		return plugin;
	}

	/** The services of the id, or null when no service has it. */
	public IRemoteServices getRemoteServices(String id) {
		return LOCAL_SERVICES_ID.equals(id) ? localServices : null;
	}
}
