/*
 * Runs the SimFactory provider end to end. It starts a resource manager and prints its machines,
 * nodes and first queue, then submits the command-line words as one job and waits for every job
 * before listing the queue's jobs. Last, it builds the launch tab in a shell of a new display and
 * prints the tab's control and attributes. Any job that ends with a non-OK status is printed by a
 * job-change listener.
 */
package edu.welmelia.cct.ptp.sim.example;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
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

import edu.welmelia.cct.ptp.sim.ui.SimFactoryServiceProvider;
import edu.welmelia.cct.ptp.sim.ui.SimLaunchConfigurationFactory;

/**
 * Does PTP's part for the SimFactory plug-in: starts its resource manager and prints the model,
 * runs the command given on the command line as a job (asking for 4 processes; a failure to start
 * it is printed), then makes the launch tab in a shell and prints its control and attributes.
 */
public class SimExample {
	public static void main(String[] args) throws Exception {
		SimFactoryServiceProvider provider = new SimFactoryServiceProvider();
		// Sets the provider's default name and description before the manager is made from it.
		provider.setDefaultNameAndDesc();
		IResourceManagerControl rm = provider.createResourceManager();
		// Starts the manager before its machines and queues are read, the same order
		// SimFactoryTest follows.
		rm.startUp(new NullProgressMonitor());
		for (IPMachineControl machine : rm.getMachines()) {
			System.out.println("machine " + machine.getID());
			for (IPNodeControl node : machine.getNodes()) {
				System.out.println("  node " + node.getID() + " "
						+ node.getAttributeManager().getValue(NodeAttributes.getStateAttributeDefinition()));
			}
		}
		// Takes the first queue; the iterator's next throws when there is none.
		IPQueueControl queue = rm.getQueues().iterator().next();
		System.out.println("queue " + queue.getID());

		AttributeManager attrs = new AttributeManager();
		attrs.addAttribute(JobAttributes.getCommandAttributeDefinition().create(List.of(args)));
		// Asks for 4 processes, yet SimFactoryTest expects the completed job to report 1.
		attrs.addAttribute(JobAttributes.getNumberOfProcessesAttributeDefinition().create(4));
		// The listener is registered before submitting, so this job's end is not missed. It
		// reports any job that ends with a non-OK status, not only this one.
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				if (!event.getResult().isOK()) {
					System.out.println("job failed: " + event.getResult().getMessage());
				}
			}
		});
		rm.submitJob("example", null, attrs, new NullProgressMonitor());
		// A null family joins every job, so the queue's jobs are read only after all of them have
		// ended.
		Job.getJobManager().join(null, null);
		for (IPJobControl job : queue.getJobs()) {
			System.out.println("job " + job.getID() + " " + job.getAttributeManager());
		}

		// SWT needs a Display before a shell can be made; disposing it at the end disposes the
		// shell as well.
		Display display = new Display();
		IRMLaunchConfigurationDynamicTab tab = new SimLaunchConfigurationFactory().create(rm);
		tab.createControl(new Shell(display), rm, queue);
		Composite control = (Composite) tab.getControl();
		// The casts assume a Composite with a GridLayout. SimFactoryTest expects two columns here
		// and an empty array from getAttributes below.
		System.out.println("launch tab control: " + control.getClass().getSimpleName() + ", "
				+ ((GridLayout) control.getLayout()).numColumns + " columns");
		System.out.println("launch tab attributes: " + Arrays.toString(tab.getAttributes(rm, queue, null, "run")));
		display.dispose();
	}
}
