package org.eclipse.ptp.rm.ui.launch;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the listener to the widgets of a launch tab page (nothing in
 * edu.welmelia.cct.ptp.sim.ui sends it events).
 */
public class RMLaunchConfigurationDynamicTabWidgetListener {
	public RMLaunchConfigurationDynamicTabWidgetListener(BaseRMLaunchConfigurationDynamicTab page) {
	}
}
