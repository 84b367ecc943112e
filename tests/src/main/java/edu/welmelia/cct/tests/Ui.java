package edu.welmelia.cct.tests;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** Helpers for tests that run off the UI thread. */
public class Ui {

	/** Runs s on the UI thread; what it throws is thrown here. */
	public static <T> T sync(Supplier<T> s) {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<RuntimeException> thrown = new AtomicReference<>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				r.set(s.get());
			} catch (RuntimeException | AssertionError e) {
				thrown.set(e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e));
			}
		});
		if (thrown.get() != null) throw thrown.get();
		// null either when s returned null or when it threw nothing and produced nothing.
		return r.get();
	}

	/** Waits for a visible dialog titled title, closes it and returns the text of its labels. */
	public static String closeDialog(String title) throws InterruptedException {
		// Tries for up to 10 s (100 × 100 ms); returns null if no such dialog appears.
		for (int i = 0; i < 100; i++) {
			String text = sync(() -> {
				for (Shell s : PlatformUI.getWorkbench().getDisplay().getShells()) {
					if (s.isVisible() && title.equals(s.getText())) {
						StringBuilder sb = new StringBuilder();
						// The labels are read before close, which disposes them.
						labels(s, sb);
						s.close();
						return sb.toString();
					}
				}
				return null;
			});
			if (text != null) return text;
			Thread.sleep(100);
		}
		return null;
	}

	private static void labels(Composite c, StringBuilder sb) {
		for (Control k : c.getChildren()) {
			if (k instanceof Label) sb.append(((Label) k).getText()).append('\n');
			if (k instanceof Composite) labels((Composite) k, sb);
		}
	}
}
