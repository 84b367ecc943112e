package org.eclipse.ptp.core.attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the attribute definitions a runtime system is given, by id.
 */
public class AttributeDefinitionManager {
	private final Map<String, AttributeDefinition<?>> definitions = new HashMap<String, AttributeDefinition<?>>();

	public void setAttributeDefinition(AttributeDefinition<?> definition) {
		definitions.put(definition.getId(), definition);
	}
}
