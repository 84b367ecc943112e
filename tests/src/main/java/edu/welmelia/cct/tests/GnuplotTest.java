/*
 * Opens plot files with GnuplotLauncher and checks which PNG files the gnuplot executable writes;
 * that shows which command text the launcher chose. Each test writes into a fresh temporary
 * directory, and every command text starts by sending gnuplot's output to a named PNG there. The
 * executable path and the default commands live in the plugin's shared preference store, which the
 * tests change.
 */
package edu.welmelia.cct.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.welmelia.cct.gnuplot.Activator;
import edu.welmelia.cct.gnuplot.GnuplotLauncher;

/** G1 and G2: plot files opened through GnuplotLauncher, with Debian's gnuplot writing PNGs. */
public class GnuplotTest {

	@TempDir
	Path dir;
	IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();

	@BeforeEach
	void executable() {
		// Reset before each test because other tests change the same shared store.
		prefs.setValue("gnuplot", "/usr/bin/gnuplot");
	}

	private String png(String name) {
		// Prefix for a command text: png("beside.png") sends gnuplot's output to beside.png in the
		// test directory.
		return "set terminal png; set output '" + dir.resolve(name) + "'; ";
	}

	private IPath plotFile(String name) throws Exception {
		// Three rows of x, x squared and x, so "using 1:2" and "using 1:3" plot different columns.
		Path p = Files.writeString(dir.resolve(name), "1 1 1\n2 4 2\n3 9 3\n");
		return new org.eclipse.core.runtime.Path(p.toString());
	}

	private void open(IPath p) {
		new GnuplotLauncher().open(p);
	}

	@Test
	void commandFileBesideThePlotFile() throws Exception {
		// gnuplot.txt beside the plot file holds its commands, and currentFile names the opened
		// file.
		Files.writeString(dir.resolve("gnuplot.txt"), png("beside.png") + "\nplot currentFile using 1:2\n");
		open(plotFile("data.gp"));
		assertTrue(Files.size(dir.resolve("beside.png")) > 0);
	}

	@Test
	void taggedCommandFile() throws Exception {
		Files.writeString(dir.resolve("gnuplot.txt"), png("general.png") + "plot currentFile using 1:2\n");
		// The extra .log part of data.log.gp selects gnuplot.log.txt over the general gnuplot.txt,
		// so only tagged.png appears.
		Files.writeString(dir.resolve("gnuplot.log.txt"), png("tagged.png") + "plot currentFile using 1:3\n");
		open(plotFile("data.log.gp"));
		assertTrue(new File(dir.toFile(), "tagged.png").exists());
		assertFalse(new File(dir.toFile(), "general.png").exists());
	}

	@Test
	void defaultCommandsFromThePreferences() throws Exception {
		// With no gnuplot.txt in the directory, the commands come from the preferences: a .2d file
		// name picks gnuplot.2d.command, and other files pick gnuplot.command.
		prefs.setToDefault("gnuplot");
		prefs.setValue("gnuplot.command", png("plain.png") + "plot currentFile using 1:2");
		prefs.setValue("gnuplot.2d.command", png("twod.png") + "splot currentFile using 1:2:3 with dots");
		open(plotFile("data.gp"));
		assertTrue(new File(dir.toFile(), "plain.png").exists());
		assertFalse(new File(dir.toFile(), "twod.png").exists());
		open(plotFile("surface.2d.gp"));
		assertTrue(new File(dir.toFile(), "twod.png").exists());
	}

	@Test
	void scriptIsSentAsIs() throws Exception {
		// A .gps file is a gnuplot script sent unchanged, with no command file needed.
		Path script = Files.writeString(dir.resolve("run.gps"), png("script.png") + "\nplot sin(x)\n");
		open(new org.eclipse.core.runtime.Path(script.toString()));
		assertTrue(new File(dir.toFile(), "script.png").exists());
	}

	@Test
	void missingExecutableShowsTheMessage() throws Exception {
		prefs.setValue("gnuplot", dir.resolve("no-gnuplot").toString());
		Files.writeString(dir.resolve("gnuplot.txt"), png("never.png") + "plot currentFile\n");
		open(plotFile("data.gp"));
		// Ui.closeDialog closes the error dialog and returns its text, which names the configured
		// path.
		assertTrue(Ui.closeDialog("Error").contains("The GnuPlot executable is not '" + dir.resolve("no-gnuplot") + "'."));
		assertFalse(new File(dir.toFile(), "never.png").exists());
	}
}
