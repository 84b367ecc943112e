package edu.welmelia.cct.mojave.shell;

import java.util.ArrayList;
import java.util.List;

public class Util {
	/**
	 * Splits a command line into its arguments at whitespace; double quotes group what they
	 * enclose into one argument and are dropped. For example, ln -s "a b" c gives [ln, -s, a b, c].
	 */
	public static List<String> argumentSplit(String line) {
		List<String> rv = new ArrayList<String>();
		StringBuilder arg = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (arg == null) arg = new StringBuilder();
			} else if (Character.isWhitespace(c) && !quoted) {
				if (arg != null) rv.add(arg.toString());
				arg = null;
			} else {
				if (arg == null) arg = new StringBuilder();
				arg.append(c);
			}
		}
		if (arg != null) rv.add(arg.toString());
		return rv;
	}
}
