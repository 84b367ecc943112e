/*
 * Connects a resource manager to a simulated runtime. When the runtime system is created, it
 * builds one machine holding five nodes, each marked UP, plus one queue. It then returns a
 * SimRuntimeSystem that knows only the number-of-processes attribute definition. Jobs created or
 * submitted through it get a process count of 1 before being handed to the base class. Connection
 * hooks and most update hooks only print their name, and the update hooks return true for jobs and
 * false for every other element kind.
 */
package edu.welmelia.cct.ptp.sim.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ptp.core.attributes.AttributeDefinitionManager;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.attributes.IAttribute;
import org.eclipse.ptp.core.attributes.IllegalValueException;
import org.eclipse.ptp.core.elementcontrols.IPJobControl;
import org.eclipse.ptp.core.elementcontrols.IPMachineControl;
import org.eclipse.ptp.core.elementcontrols.IPNodeControl;
import org.eclipse.ptp.core.elementcontrols.IPQueueControl;
import org.eclipse.ptp.core.elementcontrols.IPUniverseControl;
import org.eclipse.ptp.core.elementcontrols.IResourceManagerControl;
import org.eclipse.ptp.core.elements.attributes.JobAttributes;
import org.eclipse.ptp.core.elements.attributes.NodeAttributes;
import org.eclipse.ptp.rm.core.rmsystem.IToolRMConfiguration;
import org.eclipse.ptp.rmsystem.AbstractRuntimeResourceManager;
import org.eclipse.ptp.rmsystem.IResourceManagerConfiguration;
import org.eclipse.ptp.rtsystem.IRuntimeSystem;

public class SimFactoryResourceManager extends AbstractRuntimeResourceManager implements IResourceManagerControl {
	public static final String STATE_ATTR_ID = "jobState";
	
	/**
	 * Holds the same object passed to the superclass constructor, typed as
	 * IResourceManagerConfiguration rather than SimFactoryServiceProvider.
	 */
	IResourceManagerConfiguration cfg;
	
	public SimFactoryResourceManager(Integer id, IPUniverseControl universe, SimFactoryServiceProvider rmConfig) {
		// The numeric id becomes the string id the base class takes, so 3 becomes "3"; a null id
		// throws NullPointerException at this call.
		super(id.toString(), universe, rmConfig);
		cfg = rmConfig;
	}

	@Override
	protected void doAfterCloseConnection() {
		System.out.println("doAfterCloseConnection");
	}

	@Override
	protected void doAfterOpenConnection() {
		System.out.println("doAfterOpenConnection");
	}

	@Override
	protected void doBeforeCloseConnection() {
		System.out.println("doBeforeCloseConnection");
	}

	@Override
	protected void doBeforeOpenConnection() {
		System.out.println("doBeforeOpenConnection");
	}

	@Override
	public IPJobControl doCreateJob(IPQueueControl queue, String jobId, AttributeManager attrs) {
		System.out.println("doCreateJob");
		try {
			// Every created job is given one process. If the value is rejected, the stack trace is
			// printed and the job is still created.
			attrs.addAttribute(JobAttributes.getNumberOfProcessesAttributeDefinition().create(1));
		} catch (IllegalValueException e) {
			e.printStackTrace();
		}
		
		System.out.println("attrs=" + attrs);
		return newJob(queue, jobId, attrs);
	}

	@Override
	public void submitJob(String subId, ILaunchConfiguration configuration, AttributeManager attrMgr, IProgressMonitor monitor)
			throws CoreException {
		try {
			// Adds the same one-process attribute as doCreateJob before handing off to
			// doSubmitJob. A rejected value only prints a stack trace, and submission goes on.
			attrMgr.addAttribute(JobAttributes.getNumberOfProcessesAttributeDefinition().create(1));
		} catch (IllegalValueException e) {
			e.printStackTrace();
		}
		doSubmitJob(subId, configuration, attrMgr, monitor);
	}

	@Override
	protected IPMachineControl doCreateMachine(String machineId, AttributeManager attrs) {
		System.out.println("doCreateMachine");
		// Returns null instead of a machine; the machine for this manager is built in
		// doCreateRuntimeSystem through newMachine.
		return null;
	}

	@Override
	protected IPNodeControl doCreateNode(IPMachineControl machine, String nodeId, AttributeManager attrs) {
		System.out.println("doCreateNode");
		return null;
	}

	@Override
	protected IPQueueControl doCreateQueue(String queueId, AttributeManager attrs) {
		System.out.println("doCreateQueue");
		return null;
	}

	@Override
	protected IRuntimeSystem doCreateRuntimeSystem() throws CoreException {
		System.out.println("doCreateRuntimeSystem");
		
		// Each name becomes a node id on the single grid machine, not a machine of its own.
		String[] machines = { "ranger", "queenbee", "eric", "ducky", "bluedawg" };
		
		Collection<IPMachineControl> machineControls = new ArrayList<IPMachineControl>();
		
		// A single machine with id "grid" and no attributes holds every node built below.
		IPMachineControl grid = newMachine("grid", new AttributeManager());
		
		for (String machine : machines) {
			// A fresh one-element list is made per name, so addNodes is called five times with one
			// node each rather than once with all five.
			Collection<IPNodeControl> nodes = new ArrayList<IPNodeControl>();

			AttributeManager attrs = new AttributeManager();
			// Each node starts in state UP.
			attrs.addAttribute(NodeAttributes.getStateAttributeDefinition().create(NodeAttributes.State.UP));
			
			nodes.add(newNode(grid, machine, attrs));
			grid.addNodes(nodes);
		}
		machineControls.add(grid);
		// The machine and the default queue are added to the model here, before the runtime system
		// object is created.
		addMachines(machineControls);
		
		Collection<IPQueueControl> queueControls = new ArrayList<IPQueueControl>();
		queueControls.add(newQueue("default", new AttributeManager()));
		addQueues(queueControls);
		
		// Only the number-of-processes definition is registered, matching the one attribute that
		// doCreateJob and submitJob add.
		AttributeDefinitionManager attrDefMgr = new AttributeDefinitionManager();
		attrDefMgr.setAttributeDefinition(JobAttributes.getNumberOfProcessesAttributeDefinition());
		
		// The cast works when the configuration is a SimFactoryServiceProvider, which implements
		// IToolRMConfiguration. The runtime system always gets id 1, whatever id this manager was
		// built with.
		return new SimRuntimeSystem(new Integer(1), (IToolRMConfiguration) getConfiguration(), attrDefMgr);
	}

	@Override
	protected boolean doUpdateJobs(IPQueueControl queue, Collection<IPJobControl> jobs, AttributeManager attrs) {
		System.out.println("update jobs");
		// Job updates report true, while the machine, node, process, queue and RM update hooks
		// below report false.
		return true;
	}

	@Override
	protected boolean doUpdateMachines(Collection<IPMachineControl> machines, AttributeManager attrs) {
		System.out.println("update machines");
		return false;
	}

	@Override
	protected boolean doUpdateNodes(IPMachineControl machine, Collection<IPNodeControl> nodes, AttributeManager attrs) {
		System.out.println("update nodes");
		return false;
	}

	@Override
	protected boolean doUpdateProcesses(IPJobControl job, BitSet processJobRanks, AttributeManager attrs) {
		System.out.println("doUpdateProcesses");
		return false;
	}

	@Override
	protected boolean doUpdateQueues(Collection<IPQueueControl> queues, AttributeManager attrs) {
		System.out.println("update queues");
		return false;
	}

	@Override
	protected boolean doUpdateRM(AttributeManager attrs) {
		System.out.println("doUpdateRM");
		return false;
	}

}
