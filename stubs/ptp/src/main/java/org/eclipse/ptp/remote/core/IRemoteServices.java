package org.eclipse.ptp.remote.core;

import java.util.List;

/**
 * Stand-in for PTP (served by no registry), written from its callers in 005_ui: remote services,
 * which make process builders for commands.
 */
public interface IRemoteServices {
	IRemoteProcessBuilder getProcessBuilder(List<String> command);
}
