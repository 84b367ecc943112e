package org.eclipse.ptp.core.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the attributes of an element or a job, one per definition id (a
 * later one replaces an earlier one).
 */
public class AttributeManager {
	private final Map<String, IAttribute<?, ?, ?>> attributes = new LinkedHashMap<String, IAttribute<?, ?, ?>>();

	public synchronized void addAttribute(IAttribute<?, ?, ?> attribute) {
		attributes.put(attribute.getDefinition().getId(), attribute);
	}

	/** The value of the definition's attribute, or null when there is none. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T getValue(AttributeDefinition<T> definition) {
		IAttribute<?, ?, ?> attribute = attributes.get(definition.getId());
		return attribute == null ? null : (T) attribute.getValue();
	}

	@Override
	public synchronized String toString() {
		return attributes.values().toString();
	}
}
