package org.eclipse.ptp.core.attributes;

import java.util.function.Predicate;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: an attribute definition, an id and the rule its values keep; create
 * makes an attribute of a value.
 */
public class AttributeDefinition<T> {
	private final String id;
	private final Predicate<T> legal;

	public AttributeDefinition(String id, Predicate<T> legal) {
		this.id = id;
		this.legal = legal;
	}

	public String getId() {
		return id;
	}

	public Attribute<T> create(T value) {
		if (value == null || !legal.test(value)) {
			throw new IllegalValueException(id + " cannot be " + value);
		}
		return new Attribute<T>(this, value);
	}

	/** An attribute of a definition. */
	public static final class Attribute<T> implements IAttribute<T, Attribute<T>, AttributeDefinition<T>> {
		private final AttributeDefinition<T> definition;
		private final T value;

		private Attribute(AttributeDefinition<T> definition, T value) {
			this.definition = definition;
			this.value = value;
		}

		public AttributeDefinition<T> getDefinition() {
			return definition;
		}

		public T getValue() {
			return value;
		}

		@Override
		public String toString() {
			return definition.id + "=" + value;
		}
	}
}
