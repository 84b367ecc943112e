/*
 * Preference page for the gnuplot executable path and the two fallback plot commands that
 * GnuplotLauncher reads from the same plugin store. init binds the page to that store and
 * registers defaults, which the field editors then show. The keys must match the strings
 * GnuplotLauncher reads.
 */
package edu.welmelia.cct.gnuplot;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class Prefs extends FieldEditorPreferencePage 
	implements IWorkbenchPreferencePage {

	public Prefs() {
		// GRID lays each label and its editor out in columns.
		super(FieldEditorPreferencePage.GRID);
	}

	@Override
	public void init(IWorkbench workbench) {
		IPreferenceStore prefs;
		setPreferenceStore(prefs = Activator.getDefault().getPreferenceStore());
		setDefault(prefs, "gnuplot", "/usr/bin/gnuplot");
		setDefault(prefs, "gnuplot.command", "plot currentFile using 1:2 with linespoints");
		setDefault(prefs, "gnuplot.2d.command", "splot currentFile using 1:2:3 with dots");
	    setDescription("Location of the GnuPlot executable");
	}
	
	/**
	 * Registers the default whether or not the user set a value, so Restore Defaults restores it;
	 * a value the user set keeps showing on the page.
	 */
	private void setDefault(IPreferenceStore prefs, String key, String defaultVal) {
		prefs.setDefault(key, defaultVal);
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// FileFieldEditor adds a browse button for picking the executable file.
		addField(new FileFieldEditor("gnuplot", "GnuPlot executable", parent));
		addField(new StringFieldEditor("gnuplot.command", "Default Command", parent));
		// Used only for "name.2d.gp" files that have no command file in their folder.
		addField(new StringFieldEditor("gnuplot.2d.command", "Default 2D Command", parent));
	}
	
	

}
