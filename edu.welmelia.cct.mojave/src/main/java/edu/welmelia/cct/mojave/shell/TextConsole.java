package edu.welmelia.cct.mojave.shell;

import java.io.IOException;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * Shows the output of a TextProcess in a console of the Console view, named by the title.
 */
public class TextConsole {
	private final String title;

	public TextConsole(String title) {
		this.title = title;
	}

	/**
	 * Starts p with its output going to a new console of this title, shown in the Console view.
	 */
	public void execute(TextProcess p) throws IOException {
		// Every call makes a new console, so each run gets its own one under the same title.
		MessageConsole c = new MessageConsole(title, null);
		IConsoleManager m = ConsolePlugin.getDefault().getConsoleManager();
		m.addConsoles(new IConsole[] { c });
		m.showConsoleView(c);
		// The sink is set before start, since output read earlier would go to the default sink,
		// which drops it.
		p.sink = c.newMessageStream()::println;
		p.start();
	}
}
