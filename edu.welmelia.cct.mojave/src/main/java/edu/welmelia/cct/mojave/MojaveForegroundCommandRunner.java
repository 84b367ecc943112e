/*
 * Runs an external command in the foreground under an Eclipse progress dialog and shows its output
 * in a new IOConsole. execute hands this runnable to the active workbench window without forking,
 * so run executes on the UI thread and keeps the display responsive by pumping events in a polling
 * loop. Two reader threads copy the process's stdout and stderr line by line into differently
 * colored console streams. Only the stdout copier is given the monitor. A waiter thread records
 * the exit code and clears the synchronized running flag that ends the loop, while cancelling
 * destroys the process and closes the streams.
 */
package edu.welmelia.cct.mojave;

import edu.welmelia.cct.gnuplot.ShowMessage;
import edu.welmelia.cct.mojave.ui.UIUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.console.ConsoleColorProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;

public class MojaveForegroundCommandRunner implements IRunnableWithProgress {

	private MojaveCommand command;
	boolean scrollLock = true;
	IProject project;

	public MojaveForegroundCommandRunner(MojaveCommand command, IProject project) {
		this.command = command;
		this.project = project;
	}

	public void execute() throws InvocationTargetException, InterruptedException {
		// fork is false and cancelable is true, so run blocks the calling UI thread until the loop
		// below finishes.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, true, this);
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final String[] cmdArray = buildCommand();
		// A first element with this prefix signals that findCommand could not resolve the program,
		// so the message is shown before any console or process is created.
		if (cmdArray.length>0 && cmdArray[0].startsWith("Command Not Found: ")) {
			ShowMessage.show(cmdArray[0]);
			return;
		}

		// Total work equals command.progressMax, and the task name tells the user that 100% means
		// that many lines.
		monitor.beginTask("Shell Command (100%="+command.progressMax+" lines)", command.progressMax);
		final ProcessBuilder pb = new ProcessBuilder(cmdArray);

		if (command.directory!=null) {
			pb.directory(command.directory);
		}
		Map<String, String> environ = pb.environment();

		// HOME is filled from user.home only when the inherited environment lacks it, and TERM is
		// forced to dumb. command.environ is applied last, so its entries override both.
		if (!environ.containsKey("HOME")) {
			environ.put("HOME", System.getProperty("user.home"));
		}
		environ.put("TERM","dumb");

		for (Map.Entry<String, String> env : command.environ.entrySet()) {
			environ.put(env.getKey(), env.getValue());
		}

		String title = command.title;

		// Arguments are joined with single spaces, unquoted, for display, logging and the default
		// console title.
		StringBuffer sb = new StringBuffer();
		sb.append(cmdArray[0]);
		for (int i=1; i<cmdArray.length; i++) {
			sb.append(' ');
			sb.append(cmdArray[i]);
		}
		String cmdString = sb.toString();
		System.out.println("run shell command: "+cmdString);
		if (title==null) {
			title = cmdString;
		}		

		final IOConsole outc = new IOConsole(title, null);
		final IConsoleManager consoleManager = ConsolePlugin.getDefault().getConsoleManager();

		consoleManager.addConsoles(new IConsole[] { outc });

		// All three streams write to the same console, so the pattern listener sees process output
		// and informational lines alike.
		final IOConsoleOutputStream stdout = outc.newOutputStream();
		final IOConsoleOutputStream stderr = outc.newOutputStream();
		final IOConsoleOutputStream infout = outc.newOutputStream();
		outc.addPatternMatchListener(new CompilerErrorLinks(outc, project));

		final ConsoleColorProvider colorProvider = new ConsoleColorProvider();

		// Stream colors are set through syncExec so the color work happens on the display thread.
		Runnable run; 
		run = new Runnable() {
			public void run() {
				stderr.setColor(colorProvider.getColor(IDebugUIConstants.ID_STANDARD_ERROR_STREAM));
			}
		};
		UIUtil.syncExec(run);

		run = new Runnable() {
			public void run() {
				infout.setColor(colorProvider.getColor(IDebugUIConstants.ID_STANDARD_INPUT_STREAM));
			}
		};
		UIUtil.syncExec(run);

		new ConsoleString(infout, cmdString).run();
		new ConsoleString(infout, "IN DIRECTORY: "+command.directory).run();

		try {
			final Process proc = pb.start();

			// Closing stdin gives the process an immediate end of input rather than leaving it
			// waiting for input.
			proc.getOutputStream().close();


			Reader in = new InputStreamReader(proc.getInputStream(), "UTF-8");
			Reader err = new InputStreamReader(proc.getErrorStream(), "UTF-8");

			// decides if verbose output will be printed.
			boolean verbose = (new File("/tmp/mojave.verbose")).exists();
			copyStream(in, stdout, monitor, verbose);
			copyStream(err, stderr, null, true);

			// Only this waiter thread clears the running flag once the process exits. The finally
			// block clears it even when the wait is interrupted, so the loop below always ends.
			new Thread() {
				public void run() {
					try {
						command.returnCode = proc.waitFor();
						new ConsoleString(infout, "Return code was " + command.returnCode).run();
					} catch (InterruptedException e) {
						command.returnCode = -1;
						e.printStackTrace();
					} finally {
						setRunning(false);
					}
				}	
			}.start();

			Display display = PlatformUI.getWorkbench().getDisplay();

			// Each pass is padded to about 100 ms. For example, a pass taking 30 ms sleeps 70 ms,
			// and one taking over 100 ms does not sleep.
			while (true) {
				long before = System.currentTimeMillis();
				if (!isRunning()) {
					break;
				}

				// On cancel the loop exits at once without waiting for the process to end.
				if (monitor.isCanceled()) {
					proc.destroy();
					stdout.close();
					stderr.close();
					new ConsoleString(infout, "Cancelled").run();
					infout.close();
					break;
				}

				// Because run occupies the UI thread, pending events are dispatched here, or the
				// console and dialog would not repaint.
				while (display.readAndDispatch()) {
					display.update();
				}
				display.update();
				long after = System.currentTimeMillis();
				long sleepTime = (before+100) - after;
				if (sleepTime>0) {
					Thread.sleep(sleepTime);
				}
			}

		} catch (Exception exc) {
			ShowMessage.show(exc);
			setRunning(false);
			return;
		} finally {
			// monitor.done runs on both the normal and the exception path.
			run = new Runnable() {
				public void run() {
					monitor.done();
				}
			};
			UIUtil.syncExec(run);
		}
	}

	/**
	 * Each character is buffered until a newline, then the whole line goes to ConsoleString on the
	 * UI thread. An IOException it records ends the thread. monitor may be null.
	 */
	private void copyStream(final Reader in, final IOConsoleOutputStream out, final IProgressMonitor monitor, final boolean verbose) {
		new Thread() {
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					while (true) {
						int c = in.read();
						if (c==-1) {
							break;
						}

						sb.append((char)c);
						if (c=='\n') {
							if (verbose) {
								System.out.print("mojave fcmd: "+sb.toString());
							}
							System.out.flush();

							ConsoleString cs = new ConsoleString(out, sb.toString(), monitor);
							sb.setLength(0);

							UIUtil.syncExec(cs);

							if (cs.ioe!=null) {
								throw cs.ioe;
							}
						}
					}
					// A last line without a newline is shown too.
					if (sb.length() > 0) {
						UIUtil.syncExec(new ConsoleString(out, sb.toString(), monitor));
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * The result is never empty: the resolved command comes first, then command.arguments in
	 * order.
	 */
	public String[] buildCommand() {
		List<String> shellCommand = new ArrayList<String>();
		shellCommand.add(command.findCommand());
		for (String arg : command.arguments) {
			shellCommand.add(arg);
		}
		return shellCommand.toArray(new String[0]);
	}

	/**
	 * This flag starts true and is cleared only through setRunning. The synchronized accessors
	 * make the waiter thread's change visible to the polling loop.
	 */
	boolean running = true;

	private synchronized void setRunning(boolean value) {
		running = value;
	}

	private synchronized boolean isRunning() {
		return running;
	}
}
