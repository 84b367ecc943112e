package org.eclipse.ptp.rmsystem;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the configuration of a resource manager: the id of the remote
 * services its runtime system uses.
 */
public interface IResourceManagerConfiguration {
	String getRemoteServicesId();
}
