package org.eclipse.ptp.services.core;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a copy of a service provider; save writes its properties back into
 * the provider it was copied from.
 */
public interface IServiceProviderWorkingCopy extends IServiceProvider {
	void save();
}
