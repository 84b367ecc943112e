package edu.welmelia.cct.mojave.shell;

import java.util.Arrays;
import java.util.List;

/**
 * One node of a command tree: the exact words (the first is the canonical one, the others its
 * aliases) or a regex that a segment must match, the child nodes, the exec code run when the
 * command ends here, and the name of the matcher that rewrites the segment matched against the
 * children.
 */
public class Pattern {
	private final List<String> exactMatches;
	private final String regex;
	/**
	 * The children array is kept as given, not copied.
	 */
	public final Pattern[] children;
	private final String execCode;
	private final String matchCode;

	public Pattern(String[] exactMatches, String regex, Pattern[] children, String execCode, String matchCode) {
		// Arrays.asList keeps the given array as its backing store, so later writes to that array
		// show through, and add or remove throws.
		this.exactMatches = Arrays.asList(exactMatches);
		this.regex = regex;
		this.children = children;
		this.execCode = execCode;
		this.matchCode = matchCode;
	}

	public List<String> exactMatches() {
		return exactMatches;
	}

	public String regex() {
		return regex;
	}

	public String execCode() {
		return execCode;
	}

	public String matchCode() {
		return matchCode;
	}
}
