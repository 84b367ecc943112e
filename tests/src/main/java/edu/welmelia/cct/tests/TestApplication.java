/*
 * Starts the Mojave workbench, runs the bundle's JUnit Jupiter test classes on a separate thread
 * once the workbench is up, then closes the workbench and exits. The exit status is 1 if any test
 * failed or the run threw before its summary. start blocks in createAndRunWorkbench until the
 * workbench closes. runTests is handed to the advisor; it records the failure count and, in its
 * finally block, posts the close that ends start.
 */
package edu.welmelia.cct.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of this bundle (or those whose name contains -Dtests=...) once the
 * workbench has started, prints "N passed, N failed", closes the workbench and exits non-zero on a
 * failure.
 */
public class TestApplication implements IApplication {

	/**
	 * Starts at 1, so an exception before the summary still exits with 1.
	 */
	private int failed = 1;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		WorkbenchAdvisor advisor = new TestWorkbenchAdvisor(this::runTests);
		PlatformUI.createAndRunWorkbench(display, advisor);
		// The framework's leftover worker threads would keep the JVM (and the build) waiting.
		System.exit(failed == 0 ? 0 : 1);
		return EXIT_OK;
	}

	private void runTests() {
		try {
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			String only = System.getProperty("tests", "");
			List<DiscoverySelector> selectors = new ArrayList<>();
			// findEntries may return null when nothing matches, hence the null check.
			for (Enumeration<URL> e = bundle.findEntries("/", "*Test.class", true); e != null && e.hasMoreElements();) {
				String path = e.nextElement().getPath();
				// Strips the leading slash and the 6 characters of ".class":
				// /edu/welmelia/cct/tests/GnuplotTest.class becomes
				// edu.welmelia.cct.tests.GnuplotTest.
				String name = path.substring(1, path.length() - 6).replace('/', '.');
				if (name.contains(only)) selectors.add(selectClass(bundle.loadClass(name)));
			}
			Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
					.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
			SummaryGeneratingListener listener = new SummaryGeneratingListener();
			launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
			TestExecutionSummary summary = listener.getSummary();
			// Prints each failure with at most 30 stack-trace lines.
			summary.printFailuresTo(new PrintWriter(System.out), 30);
			failed = (int) summary.getTotalFailureCount();
			System.out.println(summary.getTestsSucceededCount() + " passed, " + failed + " failed");
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Posted to the UI thread because this runs on the tests thread; closing the workbench
			// ends createAndRunWorkbench in start.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	public void stop() {
	}
}
