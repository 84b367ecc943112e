/*
 * Preference page that edits the two keys GnuplotLauncher reads: "gnuplot", the path of the
 * executable, and "gnuplot.command", the command sent when the plot's folder has no command file.
 */
package edu.welmelia.cct.gnuplot;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class Prefs extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public Prefs() {
		super(FieldEditorPreferencePage.GRID);
	}
	@Override
	public void init(IWorkbench workbench) {
		// Using the plugin's own store is what lets the launcher see the values saved here.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Location of the GnuPlot executable");
	}
	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		addField(new FileFieldEditor("gnuplot", "GnuPlot executable", parent));
		addField(new StringFieldEditor("gnuplot.command", "Default Command", parent));
	}

}
