package org.eclipse.ptp.remote.core;

import java.util.List;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: remote services, which make process builders for commands.
 */
public interface IRemoteServices {
	IRemoteProcessBuilder getProcessBuilder(List<String> command);
}
