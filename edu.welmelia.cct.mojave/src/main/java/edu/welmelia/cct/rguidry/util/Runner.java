package edu.welmelia.cct.rguidry.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs tasks one after another, in the order given, on one background worker.
 */
public class Runner {
	/**
	 * One thread, so tasks never overlap. A task that throws does not stop the tasks queued after
	 * it.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Runner");
		// As a daemon thread, the worker does not keep the JVM alive, and tasks still queued at
		// exit may never run.
		t.setDaemon(true);
		return t;
	});

	/**
	 * Queues the task; false when it could not be queued.
	 */
	public boolean run(Runnable r) {
		try {
			worker.execute(r);
			return true;
		} catch (RejectedExecutionException e) {
			return false;
		}
	}
}
