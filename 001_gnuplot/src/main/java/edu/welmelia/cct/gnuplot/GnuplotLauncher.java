/*
 * Opens a plot file by starting the gnuplot executable named in preferences with "-persist" and
 * writing a script to its standard input. The script first sets currentFile to the plot path. It
 * then copies a command file from the plot's folder or, if there is none, sends the default
 * command preference or a built-in plot line. Any failure is reported through ShowMessage.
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
		// An empty or wrong preference path fails here, before any process is started.
		if (!f.exists()) {
			ShowMessage.show("The location of the GnuPlot executable in Preferences is incorrect.");
			return;
		}
		ProcessBuilder pb = new ProcessBuilder(gnuplot, "-persist");
		Process p;
		try {
			p = pb.start();
			PrintStream ps = new PrintStream(p.getOutputStream());
			File parent = plotFile.toFile().getParentFile();
			File command = new File(parent, "gnuplot.txt");
			// A file named "name.tag.gp" may use a "gnuplot.tag.txt" command file instead
			Pattern filePattern = Pattern.compile("(.*)\\.([a-z0-9_]+)\\.gp");
			// For example, "/data/run.fast.gp" gives group 2 "fast", so "gnuplot.fast.txt" in the
			// same folder is used if it exists; otherwise "gnuplot.txt" is used.
			Matcher fileMatcher = filePattern.matcher(plotFile.toString());
			if (fileMatcher.matches()) {
				File altCommand = new File(parent, "gnuplot." + fileMatcher.group(2) + ".txt");
				if (altCommand.exists())
					command = altCommand;
			}
			// This is sent before the command lines so that any script can refer to currentFile.
			ps.println("currentFile = \"" + plotFile + "\"");
			if (command.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(command));
				String line = br.readLine();
				while (line != null) {
					ps.println(line);
					line = br.readLine();
				}
				br.close();
			} else {
				String defaultCommand = preferenceStore.getString("gnuplot.command");
				if (defaultCommand == null || defaultCommand.trim().equals(""))
					ps.println("plot currentFile using 1:2 with linespoints");
				else
					ps.println(defaultCommand);
			}
			// Closing stdin ends gnuplot's input, and "-persist" keeps its plot window open after
			// that.
			ps.close();
			// This blocks the caller until gnuplot exits.
			p.waitFor();
		} catch (Exception e) {
			ShowMessage.show(e);
		}
	}
}
