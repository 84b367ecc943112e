package edu.welmelia.cct.mojave.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Display;

/**
 * Splits a runnable context into parts, one per weight, that a worker thread runs one after
 * another while the UI thread waits in a Detainer. The context itself runs forked from the UI
 * thread, its progress bar split by the weights; each part runs its runnable on the thread that
 * calls it, with its share of that progress bar. When the last part has run, or a part fails (its
 * error is shown, and the parts after it are not expected), the detainer is released.
 */
public class RunnableContextSplitter {

	public static IRunnableContext[] split(final IRunnableContext context, final Detainer detainer,
			final String title, final int... weights) {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		final AtomicReference<IProgressMonitor> monitor = new AtomicReference<IProgressMonitor>();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// Weights 3 and 1 give a 4-unit bar, of which the two parts take 3 and 1.
		int sum = 0;
		for (int w : weights) {
			sum += w;
		}
		final int total = sum;
		// This is queued, not run, so split returns at once. The context starts when the UI thread
		// next dispatches, for example inside detainer.pass.
		Display.getDefault().asyncExec(() -> {
			try {
				context.run(true, false, m -> {
					m.beginTask(title, total);
					monitor.set(m);
					started.countDown();
					// The context stays open until the last part ends or one fails.
					finished.await();
					m.done();
					if (failure.get() != null) {
						throw new InvocationTargetException(failure.get());
					}
				});
			} catch (Exception e) {
				Throwable t = e;
				// The innermost cause's message is shown, since the context wraps the failure.
				while (t.getCause() != null) {
					t = t.getCause();
				}
				MessageDialog.openError(Display.getCurrent().getActiveShell(), title, String.valueOf(t.getMessage()));
			} finally {
				// This also runs on failure, so no part waits forever, and such parts then find no
				// monitor.
				started.countDown();
				detainer.release();
			}
		});
		IRunnableContext[] parts = new IRunnableContext[weights.length];
		for (int i = 0; i < weights.length; i++) {
			final int weight = weights[i];
			final boolean last = i == weights.length - 1;
			parts[i] = (fork, cancelable, r) -> {
				started.await();
				if (monitor.get() == null) {
					throw new InterruptedException(title + ": the progress context did not start.");
				}
				boolean ran = false;
				try {
					r.run(new SubProgressMonitor(monitor.get(), weight));
					ran = true;
				} catch (RuntimeException e) {
					failure.set(e);
					throw new InvocationTargetException(e);
				} catch (InvocationTargetException | InterruptedException e) {
					failure.set(e);
					throw e;
				} finally {
					// A failed part ends the context at once, so the parts after it are not
					// awaited.
					if (last || !ran) {
						finished.countDown();
					}
				}
			};
		}
		return parts;
	}
}
