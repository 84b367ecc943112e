package org.eclipse.ptp.services.core;

import java.util.Map;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a service provider and its properties.
 */
public interface IServiceProvider {
	Map<String, String> getProperties();
}
