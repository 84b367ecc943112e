package org.eclipse.ptp.launch.ui.extensions;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the outcome of checking a launch tab's settings (nothing in
 * edu.welmelia.cct.ptp.sim.ui makes one).
 */
public class RMLaunchValidation {
}
