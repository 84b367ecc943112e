package org.eclipse.ptp.launch.ui.extensions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ptp.core.elements.IResourceManager;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: makes a resource manager's launch tab through the subclass's
 * doCreate.
 */
public abstract class AbstractRMLaunchConfigurationFactory {
	public IRMLaunchConfigurationDynamicTab create(IResourceManager rm) throws CoreException {
		return doCreate(rm);
	}

	protected abstract IRMLaunchConfigurationDynamicTab doCreate(IResourceManager rm) throws CoreException;
}
