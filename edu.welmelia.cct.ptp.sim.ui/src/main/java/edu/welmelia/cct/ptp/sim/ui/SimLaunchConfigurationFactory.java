/*
 * Links the simulated resource manager type to its launch tab: getResourceManagerClass names
 * SimFactoryResourceManager, and doCreate returns a new SimMLaunchConfigurationDynamicTab for the
 * given manager.
 */
package edu.welmelia.cct.ptp.sim.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ptp.core.elements.IResourceManager;
import org.eclipse.ptp.launch.ui.extensions.AbstractRMLaunchConfigurationFactory;
import org.eclipse.ptp.launch.ui.extensions.IRMLaunchConfigurationDynamicTab;

public class SimLaunchConfigurationFactory extends AbstractRMLaunchConfigurationFactory {

	public Class<? extends IResourceManager> getResourceManagerClass() {
		return SimFactoryResourceManager.class;
	}

	@Override
	protected IRMLaunchConfigurationDynamicTab doCreate(IResourceManager rm) throws CoreException {
		// The manager is passed to the tab constructor, which prints a message and does not keep
		// it.
		return new SimMLaunchConfigurationDynamicTab(rm);
	}

}
