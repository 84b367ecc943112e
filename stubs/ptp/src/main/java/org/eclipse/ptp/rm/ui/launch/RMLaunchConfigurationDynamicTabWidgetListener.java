package org.eclipse.ptp.rm.ui.launch;

/**
 * Stand-in for PTP (served by no registry), written from its callers in 005_ui: the listener to the
 * widgets of a launch tab page (nothing in 005_ui sends it events).
 */
public class RMLaunchConfigurationDynamicTabWidgetListener {
	public RMLaunchConfigurationDynamicTabWidgetListener(BaseRMLaunchConfigurationDynamicTab page) {
	}
}
