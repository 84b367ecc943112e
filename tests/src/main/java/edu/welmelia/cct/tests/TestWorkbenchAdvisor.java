package edu.welmelia.cct.tests;

import org.eclipse.ui.application.WorkbenchAdvisor;

/** The workbench the tests run in; the tests start on their own thread once it is up. */
class TestWorkbenchAdvisor extends WorkbenchAdvisor {
	private final Runnable tests;

	TestWorkbenchAdvisor(Runnable tests) {
		this.tests = tests;
	}

	public String getInitialWindowPerspectiveId() {
		return "org.eclipse.ui.resourcePerspective";
	}

	public void postStartup() {
		new Thread(tests, "tests").start();
	}
}
