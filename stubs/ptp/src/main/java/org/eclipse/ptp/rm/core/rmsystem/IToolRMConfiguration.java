package org.eclipse.ptp.rm.core.rmsystem;

import org.eclipse.ptp.rmsystem.IResourceManagerConfiguration;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the configuration of a resource manager that runs tools' commands.
 */
public interface IToolRMConfiguration extends IResourceManagerConfiguration {
	boolean getCommandsEnabled();

	String getRemoteInstallPath();
}
