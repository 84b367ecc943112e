/*
 * Sets up each workbench window before it opens: it gets the fixed title Mojave, and its menu bar
 * is built by ApplicationActionBarAdvisor, which the workbench obtains through
 * createActionBarAdvisor.
 */
package edu.welmelia.cct.mojave;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		getWindowConfigurer().setTitle("Mojave");
	}
}
