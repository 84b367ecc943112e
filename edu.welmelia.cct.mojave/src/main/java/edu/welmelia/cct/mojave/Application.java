package edu.welmelia.cct.mojave;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.launch.Framework;

/**
 * The Mojave application: runs the workbench in the Mojave perspective.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) {
		return run(new ApplicationWorkbenchAdvisor());
	}

	/** Runs the workbench with this advisor, then ends as the Mojave application ends. */
	public static Object run(WorkbenchAdvisor advisor) {
		Display display = PlatformUI.createDisplay();
		try {
			int rc = PlatformUI.createAndRunWorkbench(display, advisor);
			// Every code but restart, including an emergency close, maps to EXIT_OK.
			return rc == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
			// A plain OSGi launch (start.sh) keeps the framework, and threads some bundles leave,
			// running once the application has returned: stop the framework, then end the JVM.
			new Thread(() -> {
				try {
					// Bundle 0 is the OSGi system bundle, which is the Framework itself.
					Framework f = (Framework) FrameworkUtil.getBundle(Application.class).getBundleContext().getBundle(0);
					f.stop();
					// A timeout of 0 waits without limit.
					f.waitForStop(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.exit(0);
			}).start();
		}
	}

	/**
	 * Closes the workbench on the UI thread and waits for it; nothing happens if no workbench is
	 * running.
	 */
	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
