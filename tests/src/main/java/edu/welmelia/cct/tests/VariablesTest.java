/*
 * Drives a variables dialog from the test thread against a project whose Cactus/.mojave.xml is
 * rewritten before each test with three variables. Each dialog test opens the dialog with
 * asyncExec, finds its shell by title, then works its table and button bar through Ui.sync.
 * Results are checked both on disk, by reading the file back with a new SimfactoryDetails, and in
 * the vars instance given to the dialog. The last test calls setConfig without opening the dialog
 * and reads the CDT macro entries it leaves.
 */
package edu.welmelia.cct.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import edu.welmelia.cct.mojave.MojaveVariableDialog;
import edu.welmelia.cct.mojave.SimfactoryDetails;

/** The variables dialog on a project's Cactus/.mojave.xml, driven off the UI thread. */
public class VariablesTest {
	/**
	 * JUnit Jupiter makes a new instance per test, so shell and table start null each time while
	 * the workspace project persists.
	 */
	IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("vars");
	File xml;
	SimfactoryDetails vars;
	Shell shell;
	Table table;

	@BeforeEach
	void project() throws Exception {
		// Project and folder are made only on the first run, but the file below is overwritten
		// every time so one test's edits cannot reach the next.
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			project.getFolder("Cactus").create(true, true, null);
		}
		xml = project.getFolder("Cactus").getFile(".mojave.xml").getLocation().toFile();
		Files.writeString(xml.toPath(), "<mojave><var name=\"project.dir\" value=\"/p\"/>"
				+ "<var name=\"machine\" value=\"localhost\"/><var name=\"parfile\" value=\"a.par\"/></mojave>");
		vars = new SimfactoryDetails(project);
	}

	private void open() throws Exception {
		// Marking parfile as "file" is what gives its row the text field and Browse button that
		// fileRowKeepsTheTypedPath looks for.
		MojaveVariableDialog d = new MojaveVariableDialog(vars, project, Map.of("parfile", "file"));
		// syncExec would not return until run did, so asyncExec lets this thread go on to find and
		// work the open dialog.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				d.run(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, and stops as soon as a
		// shell is found.
		for (int i = 0; i < 100 && shell == null; i++, Thread.sleep(100))
			shell = Ui.sync(() -> Arrays.stream(PlatformUI.getWorkbench().getDisplay().getShells())
					.filter(s -> s.getText().equals("Edit Variables For Project: vars")).findFirst().orElse(null));
		assertNotNull(shell, "no dialog");
		// Relies on the table being the shell's first child.
		table = Ui.sync(() -> (Table) shell.getChildren()[0]);
	}

	/** Clicks the Value cell of row, types value there and presses Return. */
	private void edit(int row, String value) {
		Ui.sync(() -> {
			// Column 1 is the Value cell; clicking 2 pixels inside its corner lands in the cell
			// and should open a Text editor that the next step finds among the table's children.
			Rectangle r = table.getItem(row).getBounds(1);
			Event click = new Event();
			click.x = r.x + 2;
			click.y = r.y + 2;
			table.notifyListeners(SWT.MouseDown, click);
			Text text = (Text) Arrays.stream(table.getChildren()).filter(c -> c instanceof Text).findFirst().get();
			text.setText(value);
			Event ret = new Event();
			ret.detail = SWT.TRAVERSE_RETURN;
			text.notifyListeners(SWT.Traverse, ret);
			return null;
		});
	}

	private void press(String label) {
		Ui.sync(() -> {
			// Assumes the shell's second child holds only Buttons, otherwise the cast fails.
			Arrays.stream(((Composite) shell.getChildren()[1]).getChildren())
					.filter(c -> ((Button) c).getText().equals(label)).findFirst().get()
					.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	@Test
	void editedCellIsSavedIntoTheFileAndTheMap() throws Exception {
		open();
		// Only machine and parfile are listed, in file order; project.dir is not shown.
		assertEquals(List.of("machine", "parfile"), Ui.sync(() -> Arrays.stream(table.getItems()).map(TableItem::getText).toList()));
		edit(0, "cluster");
		press("Save");
		assertEquals("cluster", new SimfactoryDetails(project).get("machine"));
		assertEquals("cluster", vars.get("machine"));
		// A value the dialog never showed must survive the save.
		assertEquals("/p", new SimfactoryDetails(project).get("project.dir"));
	}

	@Test
	void fileRowKeepsTheTypedPath() throws Exception {
		open();
		Ui.sync(() -> {
			// Enter on the path field, not a Traverse event, is what commits this row.
			Composite row = (Composite) Arrays.stream(table.getChildren()).filter(c -> c instanceof Composite).findFirst().get();
			assertEquals("Browse", ((Button) row.getChildren()[1]).getText());
			Text path = (Text) row.getChildren()[0];
			path.setText("par/b.par");
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			path.notifyListeners(SWT.KeyDown, enter);
			return null;
		});
		press("Save");
		assertEquals("par/b.par", new SimfactoryDetails(project).get("parfile"));
	}

	@Test
	void cancelKeepsTheCallersMap() throws Exception {
		open();
		edit(0, "cluster");
		press("Cancel");
		assertEquals("localhost", vars.get("machine"));
		assertEquals("localhost", new SimfactoryDetails(project).get("machine"));
	}

	@Test
	void missingFileOnSaveStillUpdatesTheMap() throws Exception {
		open();
		edit(0, "cluster");
		// The file is removed after editing but before Save, so the check covers saving to a
		// missing file.
		Files.delete(xml.toPath());
		press("Save");
		assertFalse(xml.exists());
		assertEquals("cluster", vars.get("machine"));
	}

	@Test
	void setConfigPutsTheThornMacro() throws Exception {
		new MojaveVariableDialog(vars, project, Map.of()).setConfig();
		ICSettingEntry[] macros = CoreModel.getDefault().getProjectDescriptionManager()
				.getProjectDescription(project, false).getActiveConfiguration()
				.getResourceDescription(new Path("Cactus/arrangements/CactusBase/IOASCII"), true)
				.getLanguageSettings()[0].getSettingEntries(ICSettingEntry.MACRO);
		// The folder's first language setting must hold exactly this one macro.
		assertEquals("THORN_IS_IOASCII=1", macros[0].getName() + "=" + macros[0].getValue());
		assertEquals(1, macros.length);
	}
}
