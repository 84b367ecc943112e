package edu.welmelia.cct.mojave.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A command run in a directory. Its output (standard output and error together) is read line by
 * line: each line goes to the sink (a TextConsole sets one) and moves the monitor one step of the
 * expected number of lines. The monitor is used only on the thread that calls start and waitFor.
 */
public class TextProcess {
	private final ProcessBuilder pb;
	private final IProgressMonitor monitor;
	private final int lines;
	private final AtomicInteger read = new AtomicInteger();
	Consumer<String> sink = line -> {};
	private Process p;
	private Thread reader;

	public TextProcess(String[] command, File dir) {
		this(command, dir, new NullProgressMonitor(), 1);
	}

	public TextProcess(String[] command, File dir, IProgressMonitor monitor, int lines) {
		// Error is merged into output, so one reader drains both and neither pipe can fill up and
		// hold the command.
		pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		this.monitor = monitor;
		this.lines = lines;
	}

	public void start() throws IOException {
		monitor.beginTask("", lines);
		monitor.subTask(String.join(" ", pb.command()));
		p = pb.start();
		// Closing standard input gives the command end of input, so one that reads input does not
		// wait for it.
		p.getOutputStream().close();
		reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				for (String l; (l = r.readLine()) != null; read.incrementAndGet()) {
					sink.accept(l);
				}
			} catch (IOException e) {
				sink.accept(e.toString());
			}
		});
		reader.start();
	}

	/**
	 * Waits until the command has ended and its output is read, moving the monitor as lines come.
	 */
	public void waitFor() throws InterruptedException {
		int shown = 0;
		do {
			reader.join(100);
			int n = read.get();
			// Only the new lines are reported: 5 read, then 12 read, gives worked(7).
			monitor.worked(n - shown);
			shown = n;
		} while (reader.isAlive());
		// The reader can end before the process exits, and exitValue needs the process ended.
		p.waitFor();
		monitor.done();
	}

	public int exitValue() {
		return p.exitValue();
	}
}
