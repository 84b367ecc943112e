/*
 * Shows a dialog table of a project's variables, lets the user edit their values, and on Save
 * copies them into the caller's map and into the Cactus/.mojave.xml file. Separately, setConfig
 * adds a thorn macro to the project's CDT build settings. run builds the window through
 * createContents and fillTable, then runs the event loop until the shell is disposed. Edits from
 * text cells, path fields and Browse buttons all go into the working map vars through
 * saveIntoHash. That map stays apart from varsOriginal until saveIntoFile copies it over, so
 * Cancel leaves both varsOriginal and the file untouched.
 */
package edu.welmelia.cct.mojave;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICFolderDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICMacroEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import edu.welmelia.cct.gnuplot.ShowMessage;

public class MojaveVariableDialog {
	/**
	 * Arrangement and thorn name the source folder under Cactus/arrangements whose CDT settings
	 * setConfig creates; THORN also forms the macro name THORN_IS_IOASCII.
	 */
	private static final String ARRANGEMENT = "CactusBase";
	private static final String THORN = "IOASCII";
	/**
	 * Dialog window built in run; the Save and Cancel handlers dispose it, which ends run's event
	 * loop.
	 */
	private Shell shell;

	public Shell parent;

	/**
	 * Working map that table edits go into; fillTable reads the rows from it.
	 */
	SimfactoryDetails vars;

	/**
	 * The map passed in by the caller; it changes only when Save runs saveIntoFile.
	 */
	SimfactoryDetails varsOriginal;

	final IProject project;

	/**
	 * Maps a variable name to its type; only "file" and "dir" change how a row is edited, giving
	 * it a text field with a Browse button.
	 */
	final Map<String, String> varsType;

	/**
	 * Index of the Name column; clicks on it open no editor, so names can't be changed.
	 */
	public static int LEFT_COLUMN = 0;

	/**
	 * The caller's map is kept as varsOriginal, while vars starts as a new SimfactoryDetails for
	 * the project, and the table rows come from that new object.
	 */
	public MojaveVariableDialog(SimfactoryDetails vars, IProject project,
			Map<String, String> varsType) {
		this.vars = new SimfactoryDetails(project);
		this.project = project;
		this.varsType = varsType;
		this.varsOriginal = vars;
	}

	/**
	 * Gives the thorn folder its own CDT folder description, derived from the root folder's, with
	 * the macro THORN_IS_IOASCII=1 on each of its language settings, then stores the project
	 * description. The description is fetched writable (second argument true), which
	 * createFolderDescription and setSettingEntries need.
	 */
	public void setConfig() throws CoreException {

		ICProjectDescriptionManager mngr = CoreModel.getDefault()
				.getProjectDescriptionManager();
		ICProjectDescription prjDes = mngr.getProjectDescription(project, true);
		ICConfigurationDescription config = prjDes.getActiveConfiguration();
		config.getResourceDescription(project
				.getFolder("Cactus").getProjectRelativePath(), false);
		boolean create = false;
		// create is always false here, so this block always runs.
		if (!create) {
			ICFolderDescription fDes = config.getRootFolderDescription();
			// The folder path is Cactus/arrangements/CactusBase/IOASCII relative to the project;
			// the root folder description is the base whose settings the new one starts from.
			ICFolderDescription newFolder = config
					.createFolderDescription(
							project.getFolder("Cactus").getFolder("arrangements").getFolder(ARRANGEMENT).getFolder(THORN).getProjectRelativePath(),
							fDes);

			// Add macros for the thorn
			final ICLanguageSettingEntry[] model_defines = getModelDefines();
			final ICLanguageSetting[] folderSettings = newFolder
					.getLanguageSettings();
			for (int idx = 0; idx < folderSettings.length; idx++) {
				ICLanguageSetting lang = folderSettings[idx];

				// Add defines to the collection
				lang.setSettingEntries(ICSettingEntry.MACRO, model_defines);
			}
			prjDes.setActiveConfiguration(config);
			prjDes.setCdtProjectCreated();
			// Writes the description back to the project; without this call the new folder and its
			// macros stay only in this in-memory copy.
			mngr.setProjectDescription(project, prjDes, true, null);
		}

		ICFolderDescription[] folders = config.getFolderDescriptions();

		for (int i = 0; i < folders.length; i++) {
			ICLanguageSetting[] languageSettings = folders[i]
					.getLanguageSettings();
			for (int idx = 0; idx < languageSettings.length; idx++) {
				ICLanguageSetting lang = languageSettings[idx];

				// Retrieve named list
				final ICLanguageSettingEntry[] entries = lang
						.getSettingEntries(ICSettingEntry.MACRO);

				for (int j = 0; j < entries.length; j++) {
				}
			}
		}

		prjDes.setActiveConfiguration(config);
		prjDes.setCdtProjectCreated();
		mngr.setProjectDescription(project, prjDes, true, null);

	}

	/**
	 * Turns each name/value pair from getComponentDefines into a CDT macro entry with flags 0, so
	 * the single pair THORN_IS_IOASCII -> "1" yields a one-element array; an empty map would give
	 * an empty array.
	 */
	private ICLanguageSettingEntry[] getModelDefines() {
		final ArrayList<ICLanguageSettingEntry> defines = new ArrayList<ICLanguageSettingEntry>();
		Map<String, String> componentDefines = getComponentDefines();

		Iterator<Map.Entry<String, String>> iter = componentDefines.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> def = iter.next();
			ICMacroEntry macroEntry = (ICMacroEntry) CDataUtil.createEntry(
					ICSettingEntry.MACRO, def.getKey(), def.getValue(), null,
					0);
			defines.add(macroEntry);
		}

		// The zero-length array only supplies the element type; toArray sizes the result from the
		// list.
		return defines.toArray(new ICLanguageSettingEntry[0]);
	}

	/**
	 * Builds the dialog as a child of parent, sizes it to its contents and blocks in the display's
	 * event loop until Save or Cancel disposes the shell, so the caller regains control only after
	 * the dialog closes.
	 */
	public void run(Shell parent) throws ParserConfigurationException,
			SAXException, IOException {
		this.parent = parent;
		shell = new Shell(parent);

		shell.setText("Edit Variables For Project: " + project.getName());

		createContents(shell);
		shell.pack();
		shell.open();

		// readAndDispatch returns false when no events are pending; sleep then waits for the next
		// one instead of spinning.
		while (!shell.isDisposed()) {
			if (!parent.getDisplay().readAndDispatch())
				parent.getDisplay().sleep();
		}
		shell.dispose();
	}

	/**
	 * The only define is THORN_IS_ + THORN with value "1".
	 */
	private Map<String, String> getComponentDefines() {
		final Map<String, String> defMap = new HashMap<String, String>();
		defMap.put("THORN_IS_" + THORN, "1");
		return defMap;
	}

	/**
	 * Records one edited value in the working map only; nothing reaches varsOriginal or the file
	 * until saveIntoFile runs.
	 */
	public void saveIntoHash(String key, IProject project, String changed)
			throws ParserConfigurationException, SAXException, IOException,
			TransformerFactoryConfigurationError {
		vars.put(key, changed);
	}

	/**
	 * Commits the edits: every entry of vars is copied into varsOriginal first; then, if
	 * Cactus/.mojave.xml exists, each var element's value attribute is set from vars by its name
	 * attribute and the document is written back over the same file. With no file only the
	 * in-memory map changes, and because varsOriginal is updated first it keeps the edits even if
	 * parsing or writing then fails.
	 */
	private void saveIntoFile() throws ParserConfigurationException,
			SAXException, IOException {
		for (Map.Entry<String, String> e : vars.entrySet()) {
			varsOriginal.put(e.getKey(), e.getValue());
		}
		IFolder projectDir = project.getFolder("Cactus");
		File file = projectDir.getFile(".mojave.xml").getLocation().toFile();
		if (file.exists()) {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities from the file
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder build = dbFactory.newDocumentBuilder();
			Document doc = build.parse(file);

			// Each var element is expected to carry both a name and a value attribute.
			NodeList nodeLst = doc.getElementsByTagName("var");
			for (int i = 0; i < nodeLst.getLength(); i++) {
				Node varNode = nodeLst.item(i);
				String keyInNode = varNode.getAttributes()
						.getNamedItem("name").getNodeValue();
				String changeValue = vars.get(keyInNode);
				varNode.getAttributes().getNamedItem("value")
						.setNodeValue(changeValue);
			}

			// Use a Transformer for output

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();

			Transformer transformer = null;
			try {
				transformer = transformerFactory.newTransformer();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
			DOMSource source = new DOMSource(doc);
			// The result streams to the file just parsed, so it is overwritten in place with the
			// updated tree.
			StreamResult result = new StreamResult(file);
			try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				// Transformation failures reach the Save handler as IOException, which shows them
				// like other I/O errors.
				throw new IOException(e);
			}
		}

	}

	/**
	 * Lays out a two-column Name/Value table above a row of Save and Cancel buttons and gives each
	 * row a way to edit its value. Rows typed "file" or "dir" get a permanent text field plus
	 * Browse button in the Value cell; other rows are edited through one table-wide click listener
	 * that opens a temporary text field.
	 */
	private void createContents(Composite container)
			throws ParserConfigurationException, SAXException, IOException {

		Composite composite = container;
		composite.setLayout(new FormLayout());

		final Table table = new Table(composite, SWT.BORDER | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn[] column = new TableColumn[2];
		column[0] = new TableColumn(table, SWT.NONE);
		column[0].setText("Name");
		column[1] = new TableColumn(table, SWT.NONE);
		column[1].setText("Value");
		column[1].setWidth(300);

		fillTable(table);

		// Columns are packed after filling, so their widths fit the longest name and value and
		// replace the 300 set earlier.
		for (int i = 0, n = column.length; i < n; i++) {
			column[i].pack();
		}

		final TableItem[] items = table.getItems();
		// Ensures only the first non-path row installs the table-wide listener; that row's
		// TableEditor is then reused for every later click.
		boolean listening = false;

		for (int index = 0; index < items.length; index++) {
			final TableEditor editor = new TableEditor(table);
			// A name with no entry in varsType gives null and falls to the plain text branch.
			final String type = varsType.get(items[index].getText(0));

			editor.horizontalAlignment = SWT.LEFT;
			editor.grabHorizontal = true;

			// if path is specified to be directory or file
			final String key = items[index].getText(0);

			if ("file".equals(type) || "dir".equals(type)) {
				final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				final String fileType = type;

				// Composite
				final Composite pathCell = new Composite(table, SWT.WRAP);
				pathCell.setLayout(new FormLayout());
				pathCell.setLayoutData(gridData);

				final Text locationTxt = new Text(pathCell, SWT.SINGLE
						| SWT.BORDER);

				// The field starts with the row's current value.
				locationTxt.setText(items[index].getText(1));

				// Keyboard listener
				KeyListener kl = new KeyListener() {
					public void keyPressed(KeyEvent e) {
						// Enter stores the value; it is also stored when the field loses
						// focus, so leaving without Enter keeps the edit.
						if (e.keyCode == SWT.CR) {
							try {
								saveIntoHash(key, project,
										locationTxt.getText());
							} catch (ParserConfigurationException e1) {
								ShowMessage.show(e1);
							} catch (SAXException e1) {
								ShowMessage.show(e1);
							} catch (IOException e1) {
								ShowMessage.show(e1);
							} catch (TransformerFactoryConfigurationError e1) {
								ShowMessage.show(e1);
							}
						}

					}

					public void keyReleased(KeyEvent e) {
					}
				};

				// Saving on focus loss keeps an edit when the user moves to another field or
				// clicks Save without pressing Enter.
				FocusListener fl = new FocusListener() {
					public void focusGained(FocusEvent e) {
					}

					public void focusLost(FocusEvent e) {
						try {
							saveIntoHash(key, project, locationTxt.getText());
						} catch (ParserConfigurationException e1) {
							ShowMessage.show(e1);
						} catch (SAXException e1) {
							ShowMessage.show(e1);
						} catch (IOException e1) {
							ShowMessage.show(e1);
						} catch (TransformerFactoryConfigurationError e1) {
							ShowMessage.show(e1);
						}
					}
				};

				locationTxt.addKeyListener(kl);
				locationTxt.addFocusListener(fl);

				final Button browse = new Button(pathCell, SWT.PUSH);
				browse.setText("Browse");
				browse.pack();
				browse.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						if (fileType.equals("file")) {
							final Shell shell = Display.getDefault()
									.getActiveShell();
							final FileDialog dialog = new FileDialog(shell);
							// The dialog opens in <workspace>/.<project>.mojave/Cactus; for
							// example, workspace /ws and project foo give /ws/.foo.mojave/Cactus.
							String rootDir = ResourcesPlugin.getWorkspace()
									.getRoot().getLocation()
									+ "/."
									+ project.getName()
									+ ".mojave"
									+ "/Cactus";
							dialog.setFilterPath(rootDir);
							String picked = dialog.open();
							// A null result means the dialog was cancelled, so the field and the
							// map keep their values.
							if (picked == null) {
								return;
							}
							// A pick inside rootDir is stored relative to it, so
							// /ws/.foo.mojave/Cactus/par/a.par becomes par/a.par; a pick elsewhere
							// stays absolute.
							if (picked.startsWith(rootDir + "/")) {
								picked = picked
										.substring(rootDir.length() + 1);
							}
							locationTxt.setText(picked);
							try {
								saveIntoHash(key, project, picked);
							} catch (ParserConfigurationException e1) {
								// Errors here only print a stack trace, whereas the field
								// listeners show a message.
								e1.printStackTrace();
							} catch (SAXException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							} catch (TransformerFactoryConfigurationError e1) {
								e1.printStackTrace();
							}

						} else {
							// Mirrors the file branch, picking with a DirectoryDialog and trimming
							// the result against the same rootDir.
							final Shell shell = Display.getDefault()
									.getActiveShell();
							final DirectoryDialog dialog = new DirectoryDialog(
									shell);
							String rootDir = ResourcesPlugin.getWorkspace()
									.getRoot().getLocation()
									+ "/."
									+ project.getName()
									+ ".mojave"
									+ "/Cactus";
							dialog.setFilterPath(rootDir);
							String picked = dialog.open();
							if (picked == null) {
								return;
							}
							if (picked.startsWith(rootDir + "/")) {
								picked = picked
										.substring(rootDir.length() + 1);
							}
							locationTxt.setText(picked);
							try {
								saveIntoHash(key, project, picked);
							} catch (ParserConfigurationException e1) {
								e1.printStackTrace();
							} catch (SAXException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							} catch (TransformerFactoryConfigurationError e1) {
								e1.printStackTrace();
							}
						}

					}

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
					}
				});
				// Browse is pinned to the right edge of the cell and spans its height; the text
				// field fills the rest, up to Browse's left edge.
				FormData fd_browse = new FormData();
				fd_browse.right = new FormAttachment(100, 0);
				fd_browse.top = new FormAttachment(0, 0);
				fd_browse.bottom = new FormAttachment(100, 0);
				browse.setLayoutData(fd_browse);

				FormData fd_location = new FormData();
				fd_location.left = new FormAttachment(0, 0);
				fd_location.right = new FormAttachment(browse, 0,
						SWT.LEFT);
				fd_location.bottom = new FormAttachment(100, 0);
				locationTxt.setLayoutData(fd_location);

				// The path cell stays in this row's Value column for the dialog's lifetime, unlike
				// the temporary Text used for other rows.
				editor.setEditor(pathCell, items[index], 1);
			} else if (!listening) {
				// One listener (added once, so a click opens one editor) sits on the whole table
				// and works out the clicked cell from the mouse position.
				listening = true;
				table.addListener(SWT.MouseDown, new VariableTableListener(
						editor, table));
			}
		}
		final Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new RowLayout());

		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0, 0);
		fd_table.left = new FormAttachment(0, 0);
		table.setLayoutData(fd_table);

		FormData fd_comp = new FormData();
		// The button row starts at the table's bottom edge and stretches to the bottom of the
		// shell.
		fd_comp.top = new FormAttachment(table, 0, SWT.BOTTOM);
		fd_comp.bottom = new FormAttachment(100, 0);
		fd_comp.left = new FormAttachment(0, 0);
		buttons.setLayoutData(fd_comp);

		final Button save = new Button(buttons, SWT.PUSH);
		save.setText("Save");
		save.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Save closes the dialog even after a failure, once the error has been shown.
					saveIntoFile();
				} catch (ParserConfigurationException e1) {
					ShowMessage.show(e1);
				} catch (SAXException e1) {
					ShowMessage.show(e1);
				} catch (IOException e1) {
					ShowMessage.show(e1);
				}
				shell.dispose();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		final Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only this field is repointed; varsOriginal has not been written to, so the
				// caller's map keeps its values.
				vars = varsOriginal;
				shell.dispose();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * Adds one Name/Value row per vars entry, in the map's iteration order, leaving out
	 * project.dir so it can't be edited here. Redraw is off while rows are added, so the table
	 * repaints once at the end.
	 */
	private void fillTable(Table table) {
		table.setRedraw(false);
		Iterator<Map.Entry<String, String>> it = vars.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pair = it.next();
			if (!pair.getKey().equals("project.dir")) {
				int col = 0;
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(col++, pair.getKey());
				item.setText(col++, pair.getValue());
			}
		}
		table.setRedraw(true);
	}

	/**
	 * Handles mouse-down on the table by finding the row and column under the pointer and placing
	 * a fresh Text over that cell, committed or discarded by TableCellEditor.
	 */
	private final class VariableTableListener implements Listener {
		private final TableEditor editor;
		private final Table table;

		private VariableTableListener(TableEditor editor, Table table) {
			this.editor = editor;
			this.table = table;
		}

		public void handleEvent(Event event) {
			Rectangle clientArea = table.getClientArea();
			Point pt = new Point(event.x, event.y);
			// Scanning starts at the first visible row, since rows scrolled above it can't be
			// under the pointer.
			int index = table.getTopIndex();
			while (index < table.getItemCount()) {
				boolean visible = false;
				final TableItem item = table.getItem(index);
				for (int i = 0; i < table.getColumnCount(); i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						final int column = i;
						// Clicks on the Name column do nothing.
						if (column == LEFT_COLUMN)
							return;
						final Text text = new Text(table, SWT.NONE);
						Listener textListener = new TableCellEditor(text,
								column, item);
						text.addListener(SWT.FocusOut, textListener);
						text.addListener(SWT.Traverse, textListener);
						editor.setEditor(text, item, i);
						text.setText(item.getText(i));
						// Selecting all lets typing replace the old value directly.
						text.selectAll();
						text.setFocus();
						return;
					}
					// A row counts as visible if any of its cells meets the table's client area.
					if (!visible && rect.intersects(clientArea)) {
						visible = true;
					}
				}
				// Once a row lies wholly outside the visible area, later rows do too, so the scan
				// stops.
				if (!visible)
					return;
				index++;
			}
		}

		/**
		 * Handles focus loss and traversal for the temporary Text: focus loss and Return store the
		 * text in the cell and the working map, while Escape only closes the field.
		 */
		private final class TableCellEditor implements Listener {
			private final Text text;
			private final int column;
			private final TableItem item;
			/**
			 * Last text committed by this editor.
			 */
			String changed;
			private TableCellEditor(Text text, int column, TableItem item) {
				this.text = text;
				this.column = column;
				this.item = item;
			}

			public void handleEvent(final Event e) {
				if (column == LEFT_COLUMN)
					return;
				switch (e.type) {
				case SWT.FocusOut:
					item.setText(column, text.getText());
					// item.getText() returns column 0, the variable name, which serves as the map
					// key.
					String key = item.getText();
					changed = text.getText();

					vars.put(key, text.getText());
					try {
						saveIntoHash(key, project, changed);
					} catch (ParserConfigurationException e1) {
						e1.printStackTrace();
					} catch (SAXException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// Disposing the Text removes the in-place editor, so the plain cell shows the
					// new value.
					text.dispose();
					break;
				case SWT.Traverse:
					switch (e.detail) {
					case SWT.TRAVERSE_RETURN:
						item.setText(column, text.getText());
						key = item.getText();
						changed = text.getText();

						vars.put(key, text.getText());
						try {
							saveIntoHash(key, project, changed);
						} catch (ParserConfigurationException e1) {
							e1.printStackTrace();
						} catch (SAXException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// FALL THROUGH

					case SWT.TRAVERSE_ESCAPE:
						// Escape reaches this point without the store above, so the edit is
						// dropped.
						text.dispose();
						// doit=false stops Return and Escape from also doing their usual traversal
						// on the dialog.
						e.doit = false;
					default:
						break;
					}
					break;
				}
			}
		}
	}
}
