package org.eclipse.ptp.core.attributes;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: an attribute, a value of a definition. T is the value's type, A the
 * attribute's own type, D its definition's type.
 */
public interface IAttribute<T, A extends IAttribute<T, A, D>, D extends AttributeDefinition<T>> {
	D getDefinition();

	T getValue();
}
