package edu.welmelia.cct.mojave.ui;

/**
 * Holds a thread in pass(), running the pump over and over, until release(). With UIUtil.pumpUI
 * the UI thread keeps handling events while it waits; release() is then called from the UI thread
 * (from an event the pump runs), so the pump does not sleep on after it.
 */
public class Detainer {
	private final Runnable pump;
	/**
	 * Volatile, so a release from another thread ends the loop.
	 */
	private volatile boolean released;

	public Detainer(Runnable pump) {
		this.pump = pump;
	}

	public void pass() throws InterruptedException {
		while (!released) {
			// Thread.interrupted also clears the flag it checks.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			pump.run();
		}
	}

	public void release() {
		released = true;
	}
}
