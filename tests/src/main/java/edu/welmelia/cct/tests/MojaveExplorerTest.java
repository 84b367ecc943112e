/*
 * Opens the Mojave Explorer view and reads its SWT tree. It checks that only open projects with
 * the Mojave nature are listed, with their Cactus folder shown as a tree. It also checks that the
 * Catchitoches view's combo completes commands once a project is selected in the explorer. A log
 * listener, added before and removed after each test, collects error statuses from any plugin, and
 * each test asserts that none were logged. Widget access runs on the UI thread through Ui.sync,
 * with checked exceptions rethrown unchecked.
 */
package edu.welmelia.cct.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import edu.welmelia.cct.mojave.MojaveNature;
import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.views.MojaveExplorer;

/** Mojave Explorer shows open Mojave projects and their Cactus tree; Catchitoches completes. */
public class MojaveExplorerTest {

	/** The errors logged while a test runs. */
	private final List<IStatus> errors = new ArrayList<>();
	/**
	 * Keeps only ERROR statuses; warnings and info do not fail the tests.
	 */
	private final ILogListener log = (status, plugin) -> { if (status.getSeverity() == IStatus.ERROR) errors.add(status); };

	@BeforeEach
	void listen() {
		Platform.addLogListener(log);
	}

	@AfterEach
	void stopListening() {
		Platform.removeLogListener(log);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static List<String> texts(TreeItem[] items) {
		List<String> rv = new ArrayList<>();
		for (TreeItem i : items) rv.add(i.getText());
		return rv;
	}

	/**
	 * Throws an AssertionError naming the missing label and the labels present, so a failure
	 * inside Ui.sync shows what the tree held.
	 */
	private static TreeItem child(TreeItem[] items, String text) {
		for (TreeItem i : items) if (i.getText().equals(text)) return i;
		throw new AssertionError(text + " not in " + texts(items));
	}

	@Test
	void showsTheCactusTreeOfMojaveProjectsOnly() throws Exception {
		IProject mojave = Projects.create("cactusproj", MojaveNature.ID);
		// Projects.write first creates the folders down to Boundary.
		Projects.write(mojave, "Cactus/arrangements/CactusBase/Boundary/param.ccl", "# params\n");
		Projects.write(mojave, "Cactus/Makefile", "all:\n");
		MojavePlugin.getDefault().resolveMProject("cactusproj");
		MojaveExplorer view = Ui.sync(() -> {
			try {
				return (MojaveExplorer) page().showView("edu.welmelia.cct.mojave.views.mojaveExplorer");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Changes while the view is open: the view follows them, with its own rule.
		Projects.create("plainproj");
		// A closed Mojave project must stay hidden, like a project without the nature.
		Projects.create("closedproj", MojaveNature.ID).close(null);
		// The view must still show cactusproj after it is closed and reopened while the view is
		// open.
		mojave.close(null);
		mojave.open(null);
		List<String> path = Ui.sync(() -> {
			try {
				// Expanding first makes the viewer create the child TreeItems that the lookups
				// below read.
				view.getTreeViewer().expandAll();
				TreeItem[] top = view.getTreeViewer().getTree().getItems();
				assertTrue(texts(top).contains("cactusproj"));
				assertFalse(texts(top).contains("plainproj") || texts(top).contains("closedproj"));
				TreeItem cactus = child(child(top, "cactusproj").getItems(), "Cactus");
				TreeItem boundary = child(child(child(cactus.getItems(), "arrangements").getItems(), "CactusBase").getItems(), "Boundary");
				// Children are returned as list strings and sorted before comparing, since their
				// order in the tree is not asserted.
				return Arrays.asList(texts(cactus.getItems()).toString(), texts(boundary.getItems()).toString());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(List.of("[Makefile, arrangements]", "[param.ccl]"), sorted(path));
		assertEquals(List.of(), errors);
		File built = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(".cactusproj.mojave/Cactus/arrangements/CactusBase/Boundary/param.ccl").toFile();
		// Polls for about five seconds for param.ccl to appear under .cactusproj.mojave.
		for (int i = 0; i < 50 && !built.exists(); i++) Thread.sleep(100);
		assertTrue(built.exists(), "the Cactus tree is junctioned into the build tree");
	}

	/**
	 * Parses each "[a, b]" string back into elements, sorts them and prints them again. For
	 * example, "[arrangements, Makefile]" becomes "[Makefile, arrangements]", because upper case
	 * sorts first in natural String order.
	 */
	private static List<String> sorted(List<String> lists) {
		List<String> rv = new ArrayList<>();
		for (String s : lists) {
			List<String> l = new ArrayList<>(Arrays.asList(s.substring(1, s.length() - 1).split(", ")));
			l.sort(null);
			rv.add(l.toString());
		}
		return rv;
	}

	@Test
	void catchitochesCompletesForTheSelectedProject() throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("shellproj");
		// Reused if an earlier run left it, since creating an existing project fails.
		if (!p.exists()) Projects.create("shellproj", MojaveNature.ID);
		String[] items = Ui.sync(() -> {
			try {
				MojaveExplorer explorer = (MojaveExplorer) page().showView("edu.welmelia.cct.mojave.views.mojaveExplorer");
				explorer.getTreeViewer().refresh();
				// An empty selection means no project is chosen when the Catchitoches view opens.
				explorer.getTreeViewer().setSelection(StructuredSelection.EMPTY);
				// Opened before a project is chosen, the view takes keys without completing.
				Combo combo = combo((Composite) ((Composite) page().showView("edu.welmelia.cct.mojave.views.Catchitoches")
						.getSite().getShell()).getShell());
				combo.setText("co th");
				Event e = new Event();
				e.character = 'h';
				// The combo completes on key release; the event carries the typed character.
				combo.notifyListeners(SWT.KeyUp, e);
				assertEquals(0, combo.getItemCount());
				page().activate(explorer);
				// Selecting the project in the explorer gives the Catchitoches view a project to
				// complete for.
				explorer.getTreeViewer().setSelection(new StructuredSelection(p));
				combo.notifyListeners(SWT.KeyUp, e);
				// Hides the drop-down that completion shows; the items stay readable.
				combo.setListVisible(false);
				return combo.getItems();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(List.of(), errors);
		Arrays.sort(items);
		// co th expands to both commands whose words start with co and th.
		assertEquals(List.of("checkout thorn", "checkout thornlist"), Arrays.asList(items));
	}

	/**
	 * Depth-first search for the first visible Combo; returns null when there is none under c.
	 */
	private static Combo combo(Composite c) {
		for (Control k : c.getChildren()) {
			if (k instanceof Combo && k.isVisible()) return (Combo) k;
			if (k instanceof Composite) {
				Combo found = combo((Composite) k);
				if (found != null) return found;
			}
		}
		return null;
	}
}
