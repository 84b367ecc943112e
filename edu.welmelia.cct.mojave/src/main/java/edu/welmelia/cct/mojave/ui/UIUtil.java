package edu.welmelia.cct.mojave.ui;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class UIUtil {
	/**
	 * One turn of the UI thread's event loop: dispatches an event, or sleeps until one comes.
	 */
	public static final Runnable pumpUI = () -> {
		// Display.getCurrent is null off the UI thread, so pumpUI may run only there.
		Display d = Display.getCurrent();
		if (!d.readAndDispatch()) {
			d.sleep();
		}
	};

	/**
	 * Runs r on the UI thread and waits for it; directly when already there.
	 */
	public static void syncExec(Runnable r) {
		Display d = PlatformUI.getWorkbench().getDisplay();
		if (d.getThread() == Thread.currentThread()) {
			r.run();
		} else {
			d.syncExec(r);
		}
	}

	/**
	 * Runs r on the UI thread and returns its value.
	 */
	public static <T> T ensureUIThread(final Returner<T> r) {
		// syncExec returns after r has run, so the value set on the UI thread is there to read.
		final AtomicReference<T> rv = new AtomicReference<T>();
		syncExec(new Runnable() {
			public void run() {
				rv.set(r.run());
			}
		});
		return rv.get();
	}
}
