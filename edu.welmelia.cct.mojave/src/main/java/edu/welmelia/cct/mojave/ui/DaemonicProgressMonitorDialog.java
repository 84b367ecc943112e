package edu.welmelia.cct.mojave.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A progress dialog that needs no runnable context: it opens when its monitor's task begins and
 * closes when the task is done; the monitor may be used from any thread.
 */
public class DaemonicProgressMonitorDialog extends ProgressMonitorDialog {

	public DaemonicProgressMonitorDialog(Shell parent) {
		super(parent);
	}

	@Override
	public IProgressMonitor getProgressMonitor() {
		// Every call makes a new wrapper. Each method runs on the UI thread, and a caller on
		// another thread waits until the dialog is updated.
		return new ProgressMonitorWrapper(super.getProgressMonitor()) {
			public void beginTask(String name, int totalWork) {
				// The dialog opens before the task begins, so the task shows in it.
				UIUtil.syncExec(() -> { open(); super.beginTask(name, totalWork); });
			}

			public void done() {
				// The monitor finishes before the dialog closes.
				UIUtil.syncExec(() -> { super.done(); close(); });
			}

			public void worked(int work) {
				UIUtil.syncExec(() -> super.worked(work));
			}

			public void internalWorked(double work) {
				UIUtil.syncExec(() -> super.internalWorked(work));
			}

			public void subTask(String name) {
				UIUtil.syncExec(() -> super.subTask(name));
			}

			public void setTaskName(String name) {
				UIUtil.syncExec(() -> super.setTaskName(name));
			}
		};
	}
}
