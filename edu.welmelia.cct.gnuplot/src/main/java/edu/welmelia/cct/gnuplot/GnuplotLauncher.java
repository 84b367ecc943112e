/*
 * Starts the gnuplot executable set in preferences with "-persist" and writes plot commands to its
 * standard input for the opened file. A ".gps" file is streamed as is. Any other file first gets
 * the gnuplot variable currentFile set to its path, then commands from a command file in the same
 * folder or, failing that, a command from preferences. The method waits for gnuplot to exit and
 * reports any exception through ShowMessage.
 */
package edu.welmelia.cct.gnuplot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorLauncher;

public class GnuplotLauncher implements IEditorLauncher {
	
	@Override
	public void open(IPath plotFile) {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		String gnuplot = preferenceStore.getString("gnuplot");
		
		if (gnuplot == null) {
			ShowMessage.show("Please set location of GnuPlot executable in Preferences");
			return;
		}
		File f = new File(gnuplot);
		if (!f.exists()) {
			ShowMessage.show("The GnuPlot executable is not '" + f + "'.");
			return;
		}
		try {
			ProcessBuilder pb = new ProcessBuilder(gnuplot, "-persist");
			Process p = pb.start();
			PrintStream ps = new PrintStream(p.getOutputStream());
	
			File parent = plotFile.toFile().getParentFile();
			// Default command file, looked up in the plot file's own folder; only a matching
			// suffix-specific file replaces it.
			File command = new File(parent, "gnuplot.txt");
			// A file named "name.suffix.gp" uses "gnuplot.suffix.txt" as its command file when present
			Pattern filePattern = Pattern.compile("(.*)\\.([a-z0-9_]+)\\.gp");
			// Example: "/data/run.2d.gp" matches with group 2 "2d", so "gnuplot.2d.txt" is tried;
			// a non-matching name leaves suffix null.
			Matcher fileMatcher = filePattern.matcher(plotFile.toString());
			String suffix = null;
			if (fileMatcher.matches()) {
				suffix = fileMatcher.group(2);
				File altCommand = new File(parent, "gnuplot." + suffix + ".txt");
				if (altCommand.exists()) {
					command = altCommand;
				}
			} else if (plotFile.toString().endsWith(".gps")) {
				// A ".gps" file is a gnuplot script and is sent to gnuplot as is
				BufferedReader br = new BufferedReader(new FileReader(plotFile.toString()));
				for (String s = br.readLine(); s != null; s = br.readLine()) {
					ps.println(s);
				}
				br.close();
				// Closing stdin ends gnuplot's input, so it can exit and waitFor returns.
				ps.close();
				p.waitFor();
				return;
			}

			// Sent before any command so command files and preference commands can refer to
			// currentFile.
			ps.println("currentFile = \"" + plotFile + "\"");
		
			if (command.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(command));
				for (String s = br.readLine(); s != null; s = br.readLine()) {
					ps.println(s);
				}
				br.close();
			} else if ("2d".equals(suffix)) {
				String defaultCommand = preferenceStore.getString("gnuplot.2d.command");
				if (defaultCommand == null || defaultCommand.trim().equals("")) {
					String cmd = "splot currentFile using 1:2:3 with dots";
					ps.println(cmd);
					// Records the built-in command as the store default, not as a user value.
					preferenceStore.setDefault("gnuplot.2d.command", cmd);
				} else {
					ps.println(defaultCommand);
				}
			} else {
				String defaultCommand = preferenceStore.getString("gnuplot.command");
				if (defaultCommand == null|| defaultCommand.trim().equals("")) {
					String cmd = "plot currentFile using 1:2 with linespoints";
					ps.println(cmd);
					preferenceStore.setDefault("gnuplot.command", cmd);
				} else {
					ps.println(defaultCommand);
				}
			}
			// Same close-then-wait order as the ".gps" branch.
			ps.close();
			p.waitFor();
		} catch(Exception e){
			ShowMessage.show(e);
		}
	}


}
