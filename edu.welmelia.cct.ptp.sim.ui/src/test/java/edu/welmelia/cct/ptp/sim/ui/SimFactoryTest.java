/*
 * Tests the SimFactory provider through PTP's interfaces: a started manager's machine, nodes and
 * queue, a submitted job's output and final attributes, the launch tab's layout and attributes,
 * and startup with an unknown remote services id. Each test makes its own provider and manager, so
 * no state carries over between them.
 */
package edu.welmelia.cct.ptp.sim.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.elementcontrols.IPJobControl;
import org.eclipse.ptp.core.elementcontrols.IPMachineControl;
import org.eclipse.ptp.core.elementcontrols.IPNodeControl;
import org.eclipse.ptp.core.elementcontrols.IPQueueControl;
import org.eclipse.ptp.core.elementcontrols.IResourceManagerControl;
import org.eclipse.ptp.core.elements.attributes.JobAttributes;
import org.eclipse.ptp.core.elements.attributes.NodeAttributes;
import org.eclipse.ptp.launch.ui.extensions.IRMLaunchConfigurationDynamicTab;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SimFactoryTest {
	/**
	 * Creates and then starts the manager, the same order that SimExample follows.
	 */
	private static IResourceManagerControl started(SimFactoryServiceProvider provider) throws CoreException {
		IResourceManagerControl rm = provider.createResourceManager();
		rm.startUp(new NullProgressMonitor());
		return rm;
	}

	@Test
	void startedManagerHasGridWithFiveUpNodesAndDefaultQueue() throws Exception {
		IResourceManagerControl rm = started(new SimFactoryServiceProvider());
		IPMachineControl grid = rm.getMachines().iterator().next();
		assertEquals("grid", grid.getID());
		// The node ids are compared as a list, so their order is part of the expectation.
		assertEquals(List.of("ranger", "queenbee", "eric", "ducky", "bluedawg"),
				grid.getNodes().stream().map(IPNodeControl::getID).toList());
		for (IPNodeControl node : grid.getNodes()) {
			assertEquals(NodeAttributes.State.UP,
					node.getAttributeManager().getValue(NodeAttributes.getStateAttributeDefinition()));
		}
		assertEquals(List.of("default"), rm.getQueues().stream().map(IPQueueControl::getID).toList());
	}

	@Test
	void submittedJobEchoesItsOutputAndCompletesWithOneProcess() throws Exception {
		IResourceManagerControl rm = started(new SimFactoryServiceProvider());
		AttributeManager attrs = new AttributeManager();
		attrs.addAttribute(JobAttributes.getCommandAttributeDefinition().create(List.of("echo", "hello from the job")));
		// Asks for 4 processes, while the assertion below expects the completed job to report 1.
		attrs.addAttribute(JobAttributes.getNumberOfProcessesAttributeDefinition().create(4));
		PrintStream out = System.out;
		ByteArrayOutputStream echoed = new ByteArrayOutputStream();
		// Captures standard output to see the echoed line, with autoflush on. The finally restores
		// the console even if submission throws.
		System.setOut(new PrintStream(echoed, true));
		try {
			rm.submitJob("sub", null, attrs, new NullProgressMonitor());
			// Waits for every job, so the output and the job's state are final before the checks.
			Job.getJobManager().join(null, null);
		} finally {
			System.setOut(out);
		}
		// The captured text is passed as the message, so a failing check shows what was actually
		// printed.
		assertTrue(echoed.toString().contains("hello from the job\n"), echoed.toString());
		// The first job of the first queue is the one just submitted, because this manager is new
		// to this test.
		IPJobControl job = rm.getQueues().iterator().next().getJobs().iterator().next();
		AttributeManager jobAttrs = job.getAttributeManager();
		assertEquals(JobAttributes.State.COMPLETED, jobAttrs.getValue(JobAttributes.getStateAttributeDefinition()));
		assertEquals(1, jobAttrs.getValue(JobAttributes.getNumberOfProcessesAttributeDefinition()));
	}

	@Test
	void launchTabIsTwoColumnCompositeWithNoAttributes() throws Exception {
		// The manager is not started and the queue is null, since the tab needs neither for its
		// layout or its attributes.
		IResourceManagerControl rm = new SimFactoryServiceProvider().createResourceManager();
		Display display = new Display();
		try {
			IRMLaunchConfigurationDynamicTab tab = new SimLaunchConfigurationFactory().create(rm);
			tab.createControl(new Shell(display), rm, null);
			assertEquals(2, ((GridLayout) ((Composite) tab.getControl()).getLayout()).numColumns);
			assertArrayEquals(new Object[0], tab.getAttributes(rm, null, null, "run"));
		} finally {
			// Disposed in the finally because SWT allows one Display per thread; a failed
			// assertion would otherwise break later tests on this thread.
			display.dispose();
		}
	}

	@Test
	void startupFailsWhenNoRemoteServicesHaveTheId() {
		SimFactoryServiceProvider provider = new SimFactoryServiceProvider() {
			@Override
			public String getRemoteServicesId() {
				return "no.such.RemoteServices";
			}
		};
		assertThrows(NullPointerException.class, () -> started(provider));
	}
}
