package org.eclipse.ptp.core.attributes;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: thrown when a value breaks its attribute definition's rule.
 */
public class IllegalValueException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public IllegalValueException(String message) {
		super(message);
	}
}
