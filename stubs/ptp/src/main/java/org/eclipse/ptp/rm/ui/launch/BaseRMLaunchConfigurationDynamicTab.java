package org.eclipse.ptp.rm.ui.launch;

import org.eclipse.ptp.launch.ui.extensions.IRMLaunchConfigurationDynamicTab;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a launch tab that, when made, creates its data source and its widget
 * listener through the subclass's factory methods.
 */
public abstract class BaseRMLaunchConfigurationDynamicTab implements IRMLaunchConfigurationDynamicTab {
	private final RMLaunchConfigurationDynamicTabDataSource dataSource;
	private final RMLaunchConfigurationDynamicTabWidgetListener listener;

	public BaseRMLaunchConfigurationDynamicTab() {
		dataSource = createDataSource();
		listener = createListener();
	}

	protected RMLaunchConfigurationDynamicTabDataSource getDataSource() {
		return dataSource;
	}

	protected abstract RMLaunchConfigurationDynamicTabDataSource createDataSource();

	protected abstract RMLaunchConfigurationDynamicTabWidgetListener createListener();
}
