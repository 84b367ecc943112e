package org.eclipse.ptp.launch.ui.extensions;

/**
 * Stand-in for PTP (served by no registry), written from its callers in 005_ui: the outcome of
 * checking a launch tab's settings (nothing in 005_ui makes one).
 */
public class RMLaunchValidation {
}
