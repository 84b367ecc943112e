package org.eclipse.ptp.remote.core;

import java.io.InputStream;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a started process: its output and its end.
 */
public interface IRemoteProcess {
	InputStream getInputStream();

	int waitFor() throws InterruptedException;
}
