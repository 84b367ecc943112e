package org.eclipse.ptp.rm.core.rmsystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ptp.services.core.IServiceProvider;
import org.eclipse.ptp.services.core.IServiceProviderWorkingCopy;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a resource manager's service provider: its properties (name and
 * description among them); one made as a copy of another starts with its properties and saves them
 * back into it.
 */
public abstract class AbstractRemoteResourceManagerServiceProvider implements IServiceProviderWorkingCopy {
	private final Map<String, String> properties = new HashMap<String, String>();
	private final IServiceProvider original;

	public AbstractRemoteResourceManagerServiceProvider() {
		original = null;
	}

	public AbstractRemoteResourceManagerServiceProvider(IServiceProvider provider) {
		original = provider;
		properties.putAll(provider.getProperties());
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setName(String name) {
		properties.put("name", name);
	}

	public void setDescription(String description) {
		properties.put("description", description);
	}

	public void save() {
		if (original != null) {
			original.getProperties().putAll(properties);
		}
	}
}
