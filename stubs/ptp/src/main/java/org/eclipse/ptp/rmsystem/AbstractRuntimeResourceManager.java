/*
 * Keeps the model in two plain lists shared by the subclass's add* calls and the runtime system's
 * listener: jobCreated adds a job only to queues whose id matches, and jobChanged stores the
 * attribute in each job whose id matches. startUp has to run before doSubmitJob, which needs the
 * runtime system it creates and at least one added queue. A single Element class serves as
 * machine, node, queue and job alike.
 */
package org.eclipse.ptp.rmsystem;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ptp.core.attributes.AttributeManager;
import org.eclipse.ptp.core.attributes.IAttribute;
import org.eclipse.ptp.core.elementcontrols.IPJobControl;
import org.eclipse.ptp.core.elementcontrols.IPMachineControl;
import org.eclipse.ptp.core.elementcontrols.IPNodeControl;
import org.eclipse.ptp.core.elementcontrols.IPQueueControl;
import org.eclipse.ptp.core.elementcontrols.IPUniverseControl;
import org.eclipse.ptp.core.elementcontrols.IResourceManagerControl;
import org.eclipse.ptp.rtsystem.IRuntimeSystem;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: a resource manager whose model (machines and their nodes, queues and
 * their jobs) the subclass builds with the new* and add* methods. Starting it creates the
 * subclass's runtime system and starts it; a job the runtime system reports is created by
 * doCreateJob and added to its queue, and the job's changed attributes are recorded in it. Jobs are
 * submitted to the first queue.
 */
public abstract class AbstractRuntimeResourceManager implements IResourceManagerControl {
	private final IResourceManagerConfiguration configuration;
	private final List<IPMachineControl> machines = new ArrayList<IPMachineControl>();
	private final List<IPQueueControl> queues = new ArrayList<IPQueueControl>();
	private IRuntimeSystem runtimeSystem;

	public AbstractRuntimeResourceManager(String id, IPUniverseControl universe, IResourceManagerConfiguration configuration) {
		this.configuration = configuration;
	}

	public void startUp(IProgressMonitor monitor) throws CoreException {
		doBeforeOpenConnection();
		runtimeSystem = doCreateRuntimeSystem();
		runtimeSystem.startup(new IRuntimeSystem.Listener() {
			public void jobCreated(String queueID, String jobID, AttributeManager attrs) {
				for (IPQueueControl queue : queues) {
					if (queue.getID().equals(queueID)) {
						queue.addJobs(List.of(doCreateJob(queue, jobID, attrs)));
					}
				}
			}

			public void jobChanged(String jobID, IAttribute<?, ?, ?> attribute) {
				for (IPQueueControl queue : queues) {
					for (IPJobControl job : queue.getJobs()) {
						if (job.getID().equals(jobID)) {
							job.getAttributeManager().addAttribute(attribute);
						}
					}
				}
			}
		}, monitor);
		doAfterOpenConnection();
	}

	protected void doSubmitJob(String subId, ILaunchConfiguration configuration, AttributeManager attrMgr, IProgressMonitor monitor)
			throws CoreException {
		runtimeSystem.submitJob(queues.get(0).getID(), attrMgr);
	}

	public IResourceManagerConfiguration getConfiguration() {
		return configuration;
	}

	public Collection<IPMachineControl> getMachines() {
		return machines;
	}

	public Collection<IPQueueControl> getQueues() {
		return queues;
	}

	protected void addMachines(Collection<IPMachineControl> machineControls) {
		machines.addAll(machineControls);
	}

	protected void addQueues(Collection<IPQueueControl> queueControls) {
		queues.addAll(queueControls);
	}

	protected IPMachineControl newMachine(String machineId, AttributeManager attrs) {
		return new Element(machineId, attrs);
	}

	protected IPNodeControl newNode(IPMachineControl machine, String nodeId, AttributeManager attrs) {
		return new Element(nodeId, attrs);
	}

	protected IPQueueControl newQueue(String queueId, AttributeManager attrs) {
		return new Element(queueId, attrs);
	}

	protected IPJobControl newJob(IPQueueControl queue, String jobId, AttributeManager attrs) {
		return new Element(jobId, attrs);
	}

	protected abstract IRuntimeSystem doCreateRuntimeSystem() throws CoreException;

	protected abstract IPJobControl doCreateJob(IPQueueControl queue, String jobId, AttributeManager attrs);

	protected abstract IPMachineControl doCreateMachine(String machineId, AttributeManager attrs);

	protected abstract IPNodeControl doCreateNode(IPMachineControl machine, String nodeId, AttributeManager attrs);

	protected abstract IPQueueControl doCreateQueue(String queueId, AttributeManager attrs);

	protected abstract void doBeforeOpenConnection();

	protected abstract void doAfterOpenConnection();

	protected abstract void doBeforeCloseConnection();

	protected abstract void doAfterCloseConnection();

	protected abstract boolean doUpdateJobs(IPQueueControl queue, Collection<IPJobControl> jobs, AttributeManager attrs);

	protected abstract boolean doUpdateMachines(Collection<IPMachineControl> machines, AttributeManager attrs);

	protected abstract boolean doUpdateNodes(IPMachineControl machine, Collection<IPNodeControl> nodes, AttributeManager attrs);

	protected abstract boolean doUpdateProcesses(IPJobControl job, BitSet processJobRanks, AttributeManager attrs);

	protected abstract boolean doUpdateQueues(Collection<IPQueueControl> queues, AttributeManager attrs);

	protected abstract boolean doUpdateRM(AttributeManager attrs);

	/** A machine, node, queue or job: its id, its attributes, and the nodes or jobs added to it. */
	private static final class Element implements IPMachineControl, IPNodeControl, IPQueueControl, IPJobControl {
		private final String id;
		private final AttributeManager attrs;
		private final List<IPNodeControl> nodes = new ArrayList<IPNodeControl>();
		private final List<IPJobControl> jobs = new ArrayList<IPJobControl>();

		Element(String id, AttributeManager attrs) {
			this.id = id;
			this.attrs = attrs;
		}

		public String getID() {
			return id;
		}

		public AttributeManager getAttributeManager() {
			return attrs;
		}

		public void addNodes(Collection<IPNodeControl> nodeControls) {
			nodes.addAll(nodeControls);
		}

		public Collection<IPNodeControl> getNodes() {
			return nodes;
		}

		public void addJobs(Collection<IPJobControl> jobControls) {
			jobs.addAll(jobControls);
		}

		public Collection<IPJobControl> getJobs() {
			return jobs;
		}
	}
}
