package org.eclipse.ptp.rm.ui.launch;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the data source of a launch tab page, with the steps between its
 * fields, its storage and its defaults (nothing in edu.welmelia.cct.ptp.sim.ui runs them).
 */
public abstract class RMLaunchConfigurationDynamicTabDataSource {
	/** A field's value that does not validate. */
	public static class ValidationException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	protected RMLaunchConfigurationDynamicTabDataSource(BaseRMLaunchConfigurationDynamicTab page) {
	}

	protected abstract void validateLocal() throws ValidationException;

	protected abstract void copyToStorage();

	protected abstract void loadFromStorage();

	protected abstract void loadDefault();

	protected abstract void copyToFields();

	protected abstract void copyFromFields() throws ValidationException;
}
