package edu.welmelia.cct.tests;

import edu.welmelia.cct.mojave.ApplicationWorkbenchAdvisor;

/** The Mojave workbench the tests run in; the tests start on their own thread once it is up. */
class TestWorkbenchAdvisor extends ApplicationWorkbenchAdvisor {
	private final Runnable tests;

	TestWorkbenchAdvisor(Runnable tests) {
		this.tests = tests;
	}

	public void postStartup() {
		// On its own thread, so postStartup returns and the UI loop keeps running; the tests'
		// syncExec calls need that loop.
		new Thread(tests, "tests").start();
	}
}
