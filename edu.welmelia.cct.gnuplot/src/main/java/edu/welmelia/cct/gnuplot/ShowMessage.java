/*
 * Shows error dialogs by posting them to the workbench display with asyncExec, so callers return
 * at once. The Throwable overloads build the text from the exception's cause chain and add the
 * short class name. The String overload shows a plain error dialog.
 */
package edu.welmelia.cct.gnuplot;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ShowMessage {
	public static void show(final Throwable e) {
		// The exception's own message is passed as msg, but the dialog text is built from the
		// exception itself.
		show(e.getMessage(), e);
	}
	public static void show(final String msg, final Throwable e) {
		if (e == null) {
			show(msg);
			return;
		}
		final Display d = PlatformUI.getWorkbench().getDisplay();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Shell shell = new Shell(d);
				shell.setText("Error");
				String cn = e.getClass().getName();
				// For example, "java.io.IOException" becomes "IOException".
				int cnx = cn.lastIndexOf('.');
				if (cnx >= 0)
					cn = cn.substring(cnx+1);
				// Walk the cause chain until a non-blank message is found
				Throwable x = e;
				String message = x.getMessage();
				while ((message == null) || message.trim().equals("")) {
					x = x.getCause();
					if (x == null) {
						// If no exception in the chain has a message, the full class name is used.
						message = e.getClass().getName();
						break;
					}
					message = x.getMessage();
				}
				if (message == null)
					message = cn;
				// For example, "No such file" becomes "IOException: No such file", but a message
				// that already names the class is left as it is.
				if (message.indexOf(cn) < 0)
					message= cn + ": " + message;
				System.out.println(message);
				e.printStackTrace();
				MessageDialog.openError(shell, "Mojave Error", message);
				shell.dispose();
			}
		};
		d.asyncExec(r);
		e.printStackTrace();
	}
	public static void show(final String msg) {
		// A null message shows no dialog.
		if (msg == null)
			return;
		final Display d = PlatformUI.getWorkbench().getDisplay();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Shell shell = new Shell(d);
				shell.setText("Error");
				System.out.println(msg);
				MessageDialog md = new MessageDialog(shell, "Error", null,
						msg, MessageDialog.ERROR, new String[] { "OK",
								"Details" }, 0);
				md.open();
				shell.dispose();
			}
		};
		d.asyncExec(r);
	}
}
