package org.eclipse.ptp.remote.core;

import java.io.IOException;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: starts a command as a process.
 */
public interface IRemoteProcessBuilder {
	IRemoteProcess start() throws IOException;
}
