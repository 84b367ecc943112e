package org.eclipse.ptp.core.elements.attributes;

import java.util.List;

import org.eclipse.ptp.core.attributes.AttributeDefinition;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the attribute definitions of a job. The command (the program and its
 * arguments) is what the job runs.
 */
public class JobAttributes {
	public enum State { RUNNING, COMPLETED }

	private static final AttributeDefinition<Integer> numberOfProcesses = new AttributeDefinition<Integer>("jobNumProcs", n -> n > 0);
	private static final AttributeDefinition<State> state = new AttributeDefinition<State>("jobState", s -> true);
	private static final AttributeDefinition<List<String>> command = new AttributeDefinition<List<String>>("jobCommand", c -> !c.isEmpty());

	public static AttributeDefinition<Integer> getNumberOfProcessesAttributeDefinition() {
		return numberOfProcesses;
	}

	public static AttributeDefinition<State> getStateAttributeDefinition() {
		return state;
	}

	public static AttributeDefinition<List<String>> getCommandAttributeDefinition() {
		return command;
	}
}
