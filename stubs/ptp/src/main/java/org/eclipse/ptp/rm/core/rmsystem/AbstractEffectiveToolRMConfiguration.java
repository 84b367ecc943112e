package org.eclipse.ptp.rm.core.rmsystem;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the configuration a tool runtime system works with, made from its
 * resource manager's configuration (nothing in edu.welmelia.cct.ptp.sim.ui reads it).
 */
public abstract class AbstractEffectiveToolRMConfiguration {
	public AbstractEffectiveToolRMConfiguration(IToolRMConfiguration configuration) {
	}
}
