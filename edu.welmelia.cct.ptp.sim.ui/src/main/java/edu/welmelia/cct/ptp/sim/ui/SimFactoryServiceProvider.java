/*
 * Serves as both the configuration and the factory for the simulated resource manager. It fixes
 * the remote services id to PTP's local services and reports commands as disabled. It reports no
 * launch, debug, discover or monitor commands, and every setter for those settings discards its
 * argument. createResourceManager builds a SimFactoryResourceManager that uses this object as its
 * configuration. copy makes a new provider from this one through the base constructor.
 */
package edu.welmelia.cct.ptp.sim.ui;


import org.eclipse.ptp.core.PTPCorePlugin;
import org.eclipse.ptp.core.elementcontrols.IPUniverseControl;
import org.eclipse.ptp.core.elementcontrols.IResourceManagerControl;
import org.eclipse.ptp.rm.core.rmsystem.AbstractRemoteResourceManagerServiceProvider;
import org.eclipse.ptp.rm.core.rmsystem.IToolRMConfiguration;
import org.eclipse.ptp.rmsystem.IResourceManagerConfiguration;
import org.eclipse.ptp.services.core.IServiceProvider;
import org.eclipse.ptp.services.core.IServiceProviderWorkingCopy;

public class SimFactoryServiceProvider extends AbstractRemoteResourceManagerServiceProvider implements
		IResourceManagerConfiguration, IToolRMConfiguration {
	public SimFactoryServiceProvider() {
		super();
	}

	public SimFactoryServiceProvider(IServiceProvider provider) {
		super(provider);
	}

	public IServiceProviderWorkingCopy copy() {
		// The working copy is built by the base constructor that takes an existing
		// IServiceProvider.
		return new SimFactoryServiceProvider(this);
	}

	public int getCapabilities() {
		// No capability bits are set.
		return 0;
	}

	@Override
	public boolean getCommandsEnabled() {
		return false;
	}

	public String getContinuousMonitorCmd() {
		return null;
	}

	public String getDebugCmd() {
		return null;
	}

	public String getDiscoverCmd() {
		return null;
	}

	public String getLaunchCmd() {
		return null;
	}

	public String getPeriodicMonitorCmd() {
		return null;
	}

	public int getPeriodicMonitorTime() {
		return 0;
	}

	@Override
	public String getRemoteInstallPath() {
		return null;
	}

	@Override
	public String getRemoteServicesId() {
		// SimRuntimeSystem.doStartup passes this id to PTPRemoteCorePlugin to look up remote
		// services; it names the local services.
		return "org.eclipse.ptp.remote.LocalServices";
	}

	public boolean getUseInstallDefaults() {
		return false;
	}

	public boolean getUseToolDefaults() {
		return false;
	}

	public boolean hasContinuousMonitorCmd() {
		return false;
	}

	public boolean hasDebugCmd() {
		return false;
	}

	public boolean hasDiscoverCmd() {
		return false;
	}

	public boolean hasLaunchCmd() {
		return false;
	}

	public boolean hasPeriodicMonitorCmd() {
		return false;
	}

	/**
	 * These setters accept and discard their values, so the getters above keep returning the same
	 * fixed results.
	 */
	public void setCommandsEnabled(boolean commandsEnabled) {
	}

	public void setContinuousMonitorCmd(String continuousMonitorCmd) {
	}

	public void setDebugCmd(String debugCmd) {
	}

	public void setDiscoverCmd(String discoverCmd) {
	}

	public void setLaunchCmd(String launchCmd) {
	}

	public void setPeriodicMonitorCmd(String periodicMonitorCmd) {
	}

	public void setPeriodicMonitorTime(int milliseconds) {
	}

	public void setRemoteInstallPath(String remoteInstallPath) {
	}

	public void setUseInstallDefaults(boolean useDefaults) {
	}

	public void setUseToolDefaults(boolean useDefaults) {
	}

	public void setDefaultNameAndDesc() {
		// Sets the name and description shown for this provider, then prints its properties to
		// standard output.
		setName("SimFactory");
		setDescription("Sim@Factory");
		System.out.println("DEBUGXXX: P=" + getProperties());
	}

	public IResourceManagerControl createResourceManager() {
		// The universe from the core plugin is cast to IPUniverseControl because the resource
		// manager constructor requires the control interface.
		IPUniverseControl pUniverseControl = (IPUniverseControl)PTPCorePlugin.getDefault().getUniverse();
		// The id from getNextResourceManagerId is turned into a string by the manager's
		// constructor, and this provider becomes its configuration.
		return new SimFactoryResourceManager(pUniverseControl.getNextResourceManagerId(), pUniverseControl, this);
	}
	
	@Override
	public void save() {
		super.save();
	}
}
