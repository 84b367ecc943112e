/*
 * Runs the Mojave workbench with an advisor whose postStartup queues open on the UI thread. On
 * first use, open makes the project and writes its Cactus/.mojave.xml from a template filled with
 * the project's location. It then shows the variables dialog on the active window and prints the
 * variables. Any error in open is rethrown unchecked.
 */
package edu.welmelia.cct.examples.variables;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import edu.welmelia.cct.mojave.Application;
import edu.welmelia.cct.mojave.ApplicationWorkbenchAdvisor;
import edu.welmelia.cct.mojave.MojaveNature;
import edu.welmelia.cct.mojave.MojaveVariableDialog;
import edu.welmelia.cct.mojave.SimfactoryDetails;

/**
 * Example: starts the Mojave workbench and opens the variables dialog on the Mojave project
 * VariablesExample (made on first use, with a Cactus/.mojave.xml); prints the variables once the
 * dialog is closed.
 */
public class VariablesExample implements IApplication {
	/**
	 * Template of the variables file: %s becomes the project's location, and the other variables
	 * have fixed values.
	 */
	private static final String XML = "<mojave>\n <var name=\"project.dir\" value=\"%s\"/>\n"
			+ " <var name=\"configuration\" value=\"sim\"/>\n <var name=\"machine\" value=\"localhost\"/>\n"
			+ " <var name=\"procs\" value=\"2\"/>\n <var name=\"parfile\" value=\"par/tov.par\"/>\n"
			+ " <var name=\"basedir\" value=\"simulations\"/>\n</mojave>\n";

	public Object start(IApplicationContext context) throws Exception {
		return Application.run(new ApplicationWorkbenchAdvisor() {
			public void postStartup() {
				// asyncExec runs open from the event loop on the UI thread, after postStartup has
				// returned.
				Display.getCurrent().asyncExec(VariablesExample.this::open);
			}
		});
	}

	private void open() {
		try {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("VariablesExample");
			// The project, its folder and its file are made only on first use, so a later run
			// keeps the existing file along with any edits to it.
			if (!project.exists()) {
				IProjectDescription d = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
				d.setNatureIds(new String[] { MojaveNature.ID });
				// The project must be open before its folder and file can be created.
				project.create(d, null);
				project.open(null);
				project.getFolder("Cactus").create(true, true, null);
				String xml = String.format(XML, project.getLocation());
				project.getFolder("Cactus").getFile(".mojave.xml").create(new ByteArrayInputStream(xml.getBytes()), true, null);
			}
			// Opens a project that exists but is closed; on a project that is already open this
			// has no effect.
			project.open(null);
			SimfactoryDetails vars = new SimfactoryDetails(project);
			// The map gives parfile the kind file and basedir the kind dir, and the dialog is
			// parented to the active window's shell.
			new MojaveVariableDialog(vars, project, Map.of("parfile", "file", "basedir", "dir"))
					.run(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			System.out.println("Variables of " + project.getName() + ": " + vars);
		} catch (Exception e) {
			// Checked exceptions are wrapped so they can go up through the event loop that runs
			// open.
			throw new RuntimeException(e);
		}
	}

	public void stop() {
	}
}
