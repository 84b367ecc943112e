package edu.welmelia.cct.mojave;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    private static final String PERSPECTIVE_ID = "edu.welmelia.cct.mojave.perspective";

	/**
	 * The resource views (Mojave Explorer, Package Explorer) show workspace resources through the
	 * IDE's adapters.
	 */
	public void initialize(IWorkbenchConfigurer configurer) {
		IDE.registerAdapters();
	}

	/** The workspace is saved as the workbench ends, so the next start has nothing to recover. */
	public void postShutdown() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}
	
    /**
     * Every new workbench window opens in this perspective, so the ID has to name a registered
     * perspective.
     */
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }
}
