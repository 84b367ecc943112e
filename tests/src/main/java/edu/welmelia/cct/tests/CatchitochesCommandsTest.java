/*
 * Drives the Catchitoches command tree of the Mojave project "shellcmds" through invoke on the UI
 * thread. It then checks the workspace projects, the build tree under the workspace root and the
 * consoles that the commands leave behind. project() runs once before all tests: it clears
 * leftovers, creates the project, checks the Cactus flesh out with the cvs command into the
 * project's directory, and refreshes the workspace so the resources exist before the tree is made.
 * The tests share the static tree and build fields and the workspace itself, and they poll with
 * built() for files that reach the build tree asynchronously.
 */
package edu.welmelia.cct.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import edu.welmelia.cct.mojave.MojaveNature;
import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.resource.Util;
import edu.welmelia.cct.mojave.shell.CatchitochesCommandTree;

/** The Catchitoches commands, invoked as the view does, against the local CVS server. */
public class CatchitochesCommandsTest {

	/**
	 * Set once in project() and shared by every test; it resolves the Mojave project "shellcmds".
	 */
	private static CatchitochesCommandTree tree;
	/**
	 * The Cactus folder under the hidden ".shellcmds.mojave" directory at the workspace root,
	 * where checked-out files appear.
	 */
	private static File build;

	/** A Mojave project "shellcmds" whose Cactus folder holds the flesh, checked out with cvs. */
	@BeforeAll
	static void project() throws Exception {
		// Called first, so a run that stopped before @AfterAll still starts from an empty
		// workspace and build tree.
		delete();
		IProject p = Projects.create("shellcmds", MojaveNature.ID);
		// The working directory is the project's location, so the checkout lands in its Cactus
		// folder; -Q keeps cvs quiet, and inheritIO sends its output to the test's own output.
		Process cvs = new ProcessBuilder("cvs", "-Q", "-d", ":pserver:cvs_anon:anon@localhost:/cactus", "checkout", "Cactus")
				.directory(p.getLocation().toFile()).inheritIO().start();
		// A non-zero exit from cvs fails the setup, and with it every test of the class.
		assertEquals(0, cvs.waitFor());
		// cvs wrote the files outside the workspace API, so a deep refresh is needed before they
		// exist as resources.
		p.refreshLocal(IResource.DEPTH_INFINITE, null);
		tree = new CatchitochesCommandTree(MojavePlugin.getDefault().resolveMProject("shellcmds"));
		build = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".shellcmds.mojave/Cactus").toFile();
	}

	/** Removes the projects and the build tree of the tests. */
	@AfterAll
	static void delete() throws Exception {
		// Matches by name prefix, which also covers the thorn projects the checkouts create, such
		// as shellcmds_CactusBase_Boundary.
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			if (p.getName().startsWith("shellcmds")) p.delete(true, null);
		Util.recursiveDelete(ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".shellcmds.mojave").toFile());
	}

	private static boolean invoke(String line) {
		// Runs the command on the UI thread, as the view does; it yields true when the command
		// succeeded and false for the rejected inputs below.
		return Ui.sync(() -> tree.invoke(line));
	}

	private static File built(String path) throws InterruptedException {
		File f = new File(build, path);
		// Polls up to 50 times at 100 ms, about five seconds. The file is returned even if it
		// never appears, so the caller's exists() check fails.
		for (int i = 0; i < 50 && !f.exists(); i++) Thread.sleep(100);
		return f;
	}

	private static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	@Test
	void checkoutThorn() throws Exception {
		assertTrue(invoke("checkout thorn cvs://localhost/cactus/CactusBase/Boundary"));
		assertTrue(project("shellcmds_CactusBase_Boundary").getFile("src/Boundary.c").exists());
		assertTrue(built("arrangements/CactusBase/Boundary/src/Boundary.c").exists());
		// Checked out again, the thorn project keeps the natures it was given since.
		IProject boundary = project("shellcmds_CactusBase_Boundary");
		// Gives the thorn project a C nature besides its thorn nature, so the second checkout can
		// be checked for keeping both.
		IProjectDescription d = boundary.getDescription();
		d.setNatureIds(new String[] { MojavePlugin.THORN_NATURE, "org.eclipse.cdt.core.cnature" });
		boundary.setDescription(d, null);
		assertTrue(invoke("checkout thorn cvs://localhost/cactus/CactusBase/Boundary"));
		assertEquals(List.of(MojavePlugin.THORN_NATURE, "org.eclipse.cdt.core.cnature"), List.of(boundary.getDescription().getNatureIds()));
		// co th abbreviates checkout thorn, and search: looks the thorn up by name instead of by
		// CVS URL.
		assertTrue(invoke("co th search:IOASCII"));
		assertTrue(project("shellcmds_CactusBase_IOASCII").getFile("interface.ccl").exists());
		// Counted before the failing commands, so the last assertion proves that none of them
		// created a project.
		int projects = ResourcesPlugin.getWorkspace().getRoot().getProjects().length;
		// An unknown thorn name, a file URL and an unsupported scheme each make invoke return
		// false.
		assertFalse(invoke("checkout thorn search:NoSuchThorn"));
		assertFalse(invoke("checkout thorn file:///x"));
		assertFalse(invoke("checkout thorn ftp://x"));
		assertEquals(projects, ResourcesPlugin.getWorkspace().getRoot().getProjects().length);
	}

	@Test
	void checkoutArrangementAndThornList() throws Exception {
		assertTrue(invoke("checkout arrangement cvs://localhost/cactus/CactusNumerical"));
		// An arrangement checkout makes one project per thorn in it, here MoL and Dissipation
		// among them.
		assertTrue(project("shellcmds_CactusNumerical_MoL").getFile("par/mol_test.par").exists());
		assertTrue(project("shellcmds_CactusNumerical_Dissipation").exists());
		File list = File.createTempFile("time", ".th");
		// A thorn list: a !CVSROOT line naming the repository, then one arrangement/thorn per
		// line.
		Files.writeString(list.toPath(), "!CVSROOT :pserver:cvs.cactuscode.org:/cactus\nCactusBase/Time\n");
		assertTrue(invoke("checkout thornlist " + list.toURI().toString().replace("file:/", "file:///")));
		// The list file itself lands in the build tree under its own name, beside the checked-out
		// thorn.
		assertTrue(new File(build, list.getName()).exists());
		assertTrue(new File(build, "arrangements/CactusBase/Time/interface.ccl").exists());
	}

	@Test
	void configCreateAndBuild() throws Exception {
		// Waits for the flesh's Makefile in the build tree, which the config commands need.
		built("Makefile");
		assertTrue(invoke("config create Cfg1"));
		assertTrue(new File(build, "configs/Cfg1/ThornList").exists());
		// Cf is a prefix that picks out Cfg1.
		assertTrue(invoke("config build Cf"));
		assertTrue(new File(build, "configs/Cfg1/build/thorns").exists());
		// make's output goes to a console whose name ends with the target; its text must report
		// return code 0.
		assertTrue(console("make Cfg1-build").contains("Return code was 0"));
		assertFalse(invoke("config build NoSuchConfig"));
	}

	/**
	 * Finds the console by name suffix, then polls for about five seconds for the "Return code"
	 * line. With no match, the returned text lists the consoles present, so the failing assertion
	 * shows them.
	 */
	static String console(String title) throws InterruptedException {
		for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			if (c.getName().endsWith(title)) {
				for (int i = 0; i < 50 && !((TextConsole) c).getDocument().get().contains("Return code"); i++) Thread.sleep(100);
				return ((TextConsole) c).getDocument().get();
			}
		}
		return "no console " + title + " in " + Arrays.toString(ConsolePlugin.getDefault().getConsoleManager().getConsoles());
	}

	@Test
	void flip() throws Exception {
		// Waiting for README means the flip starts only once the build tree holds the flesh.
		File readme = built("README");
		Files.writeString(readme.toPath(), "changed in the build tree\n");
		// A modification time five seconds ahead makes the build-tree copy the newer one.
		readme.setLastModified(System.currentTimeMillis() + 5000);
		Files.writeString(new File(build, "added.txt").toPath(), "added in the build tree\n");
		// A directory deleted in the build tree: its files leave the workspace.
		assertTrue(built("src/flesh.c").exists());
		Util.recursiveDelete(new File(build, "src"));
		// flip brings build-tree changes back into the project: the changed README and the added
		// file arrive, and files of the deleted src directory leave.
		assertTrue(invoke("flip"));
		assertEquals("changed in the build tree\n", read("Cactus/README"));
		assertEquals("added in the build tree\n", read("Cactus/added.txt"));
		assertFalse(project("shellcmds").getFile("Cactus/src/flesh.c").exists());
	}

	/**
	 * Reads through the workspace API and decodes with the platform charset.
	 */
	private static String read(String path) throws Exception {
		return new String(project("shellcmds").getFile(path).getContents().readAllBytes());
	}
}
