package org.eclipse.ptp.core.elements.attributes;

import org.eclipse.ptp.core.attributes.AttributeDefinition;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the attribute definitions of a node.
 */
public class NodeAttributes {
	public enum State { UP }

	private static final AttributeDefinition<State> state = new AttributeDefinition<State>("nodeState", s -> true);

	public static AttributeDefinition<State> getStateAttributeDefinition() {
		return state;
	}
}
