package org.eclipse.ptp.core;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.ptp.core.elementcontrols.IPUniverseControl;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: the core plug-in; its universe hands out resource manager ids 1, 2,
 * 3...
 */
public class PTPCorePlugin {
	private static final PTPCorePlugin plugin = new PTPCorePlugin();
	private final AtomicInteger lastId = new AtomicInteger();
	private final IPUniverseControl universe = lastId::incrementAndGet;

	public static PTPCorePlugin getDefault() {
		return plugin;
	}

	public IPUniverseControl getUniverse() {
		return universe;
	}
}
