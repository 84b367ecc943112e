/*
 * Drives the New Mojave Project wizard in a non-blocking WizardDialog. Fields are filled on the UI
 * thread and Finish is pressed asynchronously. The test thread then polls until the dialog's shell
 * is gone, and checks the created project, its build tree and the consoles. Both creation methods
 * are covered (an existing Cactus directory and a download from the web), along with the Next and
 * Finish rules and the failure when GetComponents cannot be downloaded. The last test calls
 * RunnableContextSplitter and Detainer directly to check the order of work against the UI thread.
 */
package edu.welmelia.cct.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import edu.welmelia.cct.mojave.MojaveNature;
import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.resource.Util;
import edu.welmelia.cct.mojave.shell.CatchitochesCommandTree;
import edu.welmelia.cct.mojave.ui.Detainer;
import edu.welmelia.cct.mojave.ui.RunnableContextSplitter;
import edu.welmelia.cct.mojave.ui.UIUtil;
import edu.welmelia.cct.mojave.views.MojaveExplorer;
import edu.welmelia.cct.mojave.wizards.NewMojaveProject;

/** The New Mojave Project wizard in its dialog, against the local servers (stubs/servers). */
public class NewMojaveProjectTest {
	/**
	 * Title of the dialog that reports a failed creation; the download failure test closes the
	 * dialog with this title.
	 */
	static final String TITLE = "Creating Mojave Cactus Project...";

	/** The wizard's dialog, open and not blocking. */
	static class Dialog extends WizardDialog {
		final NewMojaveProject wizard;

		Dialog(NewMojaveProject w) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
			wizard = w;
			// Without this, open() would run an event loop until the dialog closed, and the test
			// would never get past it.
			setBlockOnOpen(false);
		}

		/** Presses Finish on the UI thread, without waiting. */
		void pressFinish() {
			// Posted with asyncExec so the test thread does not wait for the wizard's work and can
			// go on to watch for dialogs.
			PlatformUI.getWorkbench().getDisplay().asyncExec(this::finishPressed);
		}

		void waitClosed() throws InterruptedException {
			// Checks the shell on the UI thread up to 1200 times at 100 ms, about two minutes, and
			// returns after that even if the dialog is still open.
			for (int i = 0; i < 1200 && Ui.sync(() -> getShell() != null); i++) Thread.sleep(100);
		}
	}

	private static Dialog open() throws Exception {
		return Ui.sync(() -> {
			// Opens Mojave Explorer first, so shown() can later read the new project from it.
			explorer();
			Dialog d = new Dialog(new NewMojaveProject());
			d.open();
			return d;
		});
	}

	private static MojaveExplorer explorer() {
		try {
			return (MojaveExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("edu.welmelia.cct.mojave.views.mojaveExplorer");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Chooses the method (0 existing, 1 web) on the first page, goes to its page; returns that page's fields. */
	private static List<Text> choose(Dialog d, int method) {
		IWizardPage first = d.wizard.getPages()[0];
		Control[] radios = ((Composite) first.getControl()).getChildren();
		((Button) radios[1 - method]).setSelection(false);
		((Button) radios[method]).setSelection(true);
		radios[method].notifyListeners(SWT.Selection, new Event());
		// The next page is read after the selection, so it is the page for the chosen method.
		d.showPage(first.getNextPage());
		List<Text> texts = new ArrayList<>();
		// Collects only the Text children in layout order: for the existing method, index 0 is the
		// directory and 1 is the name; on the web page, index 0 is the name.
		for (Control c : ((Composite) first.getNextPage().getControl()).getChildren()) {
			if (c instanceof Text) texts.add((Text) c);
		}
		return texts;
	}

	private static IProject fresh(String name) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deletes the contents too, so files from an earlier run do not carry over.
		if (p.exists()) p.delete(true, true, null);
		return p;
	}

	/** The project's children in Mojave Explorer, then those of its first child. */
	private static List<String> shown(IProject p) {
		return Ui.sync(() -> {
			// Level 2 makes items for the project's children and for their children.
			explorer().getTreeViewer().expandToLevel(p, 2);
			List<String> rv = new ArrayList<>();
			for (TreeItem i : explorer().getTreeViewer().getTree().getItems()) {
				if (!p.equals(i.getData())) continue;
				for (TreeItem c : i.getItems()) rv.add(c.getText());
				// Only the first child's children: in existingSource, Cactus and then arrangements
				// and Makefile.
				for (TreeItem c : i.getItems()[0].getItems()) rv.add(c.getText());
			}
			return rv;
		});
	}

	@AfterEach
	void deleteProjects() throws Exception {
		for (String name : List.of("existing", "fromweb", "notfound")) fresh(name);
	}

	@Test
	void noMethodKeepsNextOffAndAnEmptyDirectoryOrNameKeepsFinishOff() throws Exception {
		Dialog d = open();
		Ui.sync(() -> {
			IWizardPage first = d.getCurrentPage();
			// With no method chosen, neither Next nor Finish is enabled.
			assertFalse(first.canFlipToNextPage());
			assertFalse(d.wizard.canFinish());
			List<Text> existing = choose(d, 0);
			assertTrue(first.canFlipToNextPage());
			// Finish needs both values: a name alone keeps it off, adding /tmp turns it on, and
			// clearing the name turns it off again.
			existing.get(1).setText("name");
			assertFalse(d.wizard.canFinish());
			existing.get(0).setText("/tmp");
			assertTrue(d.wizard.canFinish());
			existing.get(1).setText("");
			assertFalse(d.wizard.canFinish());
			List<Text> web = choose(d, 1);
			// Switching to web starts with an empty name, so Finish stays off until a name is
			// entered; no directory is needed.
			assertFalse(d.wizard.canFinish());
			web.get(0).setText("name");
			assertTrue(d.wizard.canFinish());
			return d.close();
		});
	}

	@Test
	void existingSource() throws Exception {
		Path cactus = Files.createTempDirectory("cactus");
		Files.createDirectories(cactus.resolve("arrangements/CactusBase/Boundary"));
		// A catch-all rule that prints "made" and the target, so running make myconf writes "made
		// myconf".
		Files.writeString(cactus.resolve("Makefile"), "%:\n\t@printf 'made $@'\n");
		IProject p = fresh("existing");
		Dialog d = open();
		Ui.sync(() -> {
			List<Text> fields = choose(d, 0);
			fields.get(0).setText(cactus.toString());
			fields.get(1).setText("existing");
			return null;
		});
		d.pressFinish();
		d.waitClosed();
		// The wizard adds the Mojave, C and Fortran natures.
		assertTrue(p.isNatureEnabled(MojaveNature.ID));
		assertTrue(p.isNatureEnabled("org.eclipse.cdt.core.cnature"));
		assertTrue(p.isNatureEnabled("org.eclipse.photran.core.fnature"));
		IFolder c = p.getFolder("Cactus");
		// The Cactus folder is a link to the chosen directory, not a copy.
		assertTrue(c.isLinked());
		assertEquals(cactus.toFile(), c.getLocation().toFile());
		// The GetComponents script ends up in the project's directory, executable.
		assertTrue(new File(p.getLocation().toFile(), "GetComponents").canExecute());
		assertEquals(List.of("Cactus", "arrangements", "Makefile"), shown(p));
		// The build tree holds the directory's files, and make runs its Makefile there.
		File makefile = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".existing.mojave/Cactus/Makefile").toFile();
		// Polls for about five seconds until the build-tree Makefile has content.
		for (int i = 0; i < 50 && makefile.length() == 0; i++) Thread.sleep(100);
		assertEquals(Files.readString(cactus.resolve("Makefile")), Files.readString(makefile.toPath()));
		CatchitochesCommandTree tree = new CatchitochesCommandTree(MojavePlugin.getDefault().resolveMProject("existing"));
		assertTrue(Ui.sync(() -> tree.invoke("config create myconf")));
		String console = CatchitochesCommandsTest.console("make myconf");
		// The output's lines (the last one has no newline) may reach the console after the return code.
		for (int i = 0; i < 50 && !console.contains("made myconf"); i++, Thread.sleep(100)) console = CatchitochesCommandsTest.console("make myconf");
		assertTrue(console.contains("made myconf") && console.contains("Return code was 0"), console);
	}

	@Test
	void fromTheWeb() throws Exception {
		IProject p = fresh("fromweb");
		Dialog d = open();
		Ui.sync(() -> {
			choose(d, 1).get(0).setText("fromweb");
			return null;
		});
		d.pressFinish();
		d.waitClosed();
		File dir = p.getLocation().toFile();
		// The web method downloads simfactory, the thorn lists and the MoL thorn into the project.
		assertTrue(new File(dir, "simfactory/lib/sim.py").isFile());
		assertTrue(new File(dir, "thornlists/ComputationalToolkit_stable.th").isFile());
		assertTrue(p.getFolder("Cactus/arrangements/CactusNumerical/MoL").exists());
		String output = "";
		// Matched by exact name; if the console is missing, output stays empty and the next
		// assertion fails.
		for (IConsole k : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			if (k.getName().equals("GetComponents output")) output = ((TextConsole) k).getDocument().get();
		}
		assertTrue(output.contains("Checking out CactusNumerical/MoL"), output);
		assertTrue(shown(p).containsAll(List.of("Cactus", "Makefile", "arrangements")), shown(p).toString());
	}

	@Test
	void getComponentsNotFoundEndsInTheError() throws Exception {
		// Moving the served GetComponents aside makes the download fail; the finally block moves
		// it back even when an assertion fails.
		Path served = Path.of("/var/www/cactuscode/download/GetComponents");
		Path aside = served.resolveSibling("GetComponents.aside");
		IProject p = fresh("notfound");
		Files.move(served, aside);
		try {
			Dialog d = open();
			Ui.sync(() -> {
				List<Text> fields = choose(d, 0);
				fields.get(0).setText("/tmp");
				fields.get(1).setText("notfound");
				return null;
			});
			d.pressFinish();
			// closeDialog closes the failure dialog and returns its text.
			assertTrue(Ui.closeDialog(TITLE).contains("Failed to download GetComponents"));
			d.waitClosed();
		} finally {
			Files.move(aside, served);
		}
		// The failed creation leaves no Cactus folder and no "loaded" persistent property.
		assertFalse(p.getFolder("Cactus").exists());
		assertNull(p.getPersistentProperty(Util.makeQualifiedName("loaded")));
	}

	@Test
	void splitContextsRunInOrderThenTheUiThreadIsReleased() throws Exception {
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		// The detainer's pass() holds the UI thread, with UIUtil.pumpUI passed to it, while the
		// worker runs its split contexts.
		Detainer detainer = new Detainer(UIUtil.pumpUI);
		IRunnableContext context = Ui.sync(() -> new ProgressMonitorDialog(null));
		// As performFinish does: the worker starts, then the UI thread waits in pass().
		Ui.sync(() -> {
			new Thread(() -> {
				IRunnableContext[] parts = RunnableContextSplitter.split(context, detainer, "split", 1, 3);
				try {
					// The parts run one after another from the worker thread, each with fork and
					// cancel false.
					parts[0].run(false, false, m -> log.add("first"));
					parts[1].run(false, false, m -> {
						// The sleep shows that pass() waits for the slower second part, not just
						// the first.
						Thread.sleep(300);
						log.add("second");
					});
				} catch (Exception e) {
					log.add(e.toString());
				}
			}).start();
			try {
				// Blocks the UI thread until the detainer lets it go; "released" is logged only
				// after that.
				detainer.pass();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return log.add("released");
		});
		// The order proves both parts ran before pass() returned.
		assertEquals(List.of("first", "second", "released"), log);
	}
}
