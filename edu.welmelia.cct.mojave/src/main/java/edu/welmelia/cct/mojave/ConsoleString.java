package edu.welmelia.cct.mojave;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.console.IOConsoleOutputStream;

/**
 * Writes one line to a console stream (adding the line end when missing) and counts it as one unit
 * of work on the monitor, if any; a failed write is kept in ioe.
 */
public class ConsoleString implements Runnable {
	private final IOConsoleOutputStream out;
	private final String s;
	private final IProgressMonitor monitor;
	/**
	 * Null unless run() failed; read it only after run() has finished, for example after syncExec.
	 */
	public IOException ioe;

	public ConsoleString(IOConsoleOutputStream out, String s) {
		this(out, s, null);
	}

	public ConsoleString(IOConsoleOutputStream out, String s, IProgressMonitor monitor) {
		this.out = out;
		this.s = s;
		this.monitor = monitor;
	}

	public void run() {
		try {
			// A string that already ends in "\n" is written unchanged, so no blank line is added.
			out.write(s.endsWith("\n") ? s : s + "\n");
			if (monitor != null) monitor.worked(1);
		} catch (IOException e) {
			ioe = e;
		}
	}
}
