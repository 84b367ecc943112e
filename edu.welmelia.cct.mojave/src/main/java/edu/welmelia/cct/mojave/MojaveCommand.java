package edu.welmelia.cct.mojave;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A shell command for MojaveForegroundCommandRunner: the program and its arguments, the directory
 * and extra environment it runs with, the console title (null: the command line), the progress
 * total in output lines, and the return code once it has run (-1 until then).
 */
public class MojaveCommand {
	public String command;
	public String[] arguments;
	public File directory;
	public Map<String, String> environ = new HashMap<String, String>();
	public String title;
	public int progressMax = 1000;
	public int returnCode = -1;

	public MojaveCommand(String command, String... arguments) {
		this.command = command;
		this.arguments = arguments;
	}

	/**
	 * The program's path: as given when it names a path, else the first executable of that name
	 * on PATH; "Command Not Found: " and the name when there is none.
	 */
	public String findCommand() {
		// A name that contains a separator is returned as given, with no PATH search and no check
		// that it exists or is executable.
		if (command.contains(File.separator)) return command;
		for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			File f = new File(dir, command);
			if (f.isFile() && f.canExecute()) return f.getAbsolutePath();
		}
		// The runner detects a failed lookup by this prefix, so keep the text in step with its
		// startsWith check.
		return "Command Not Found: " + command;
	}
}
