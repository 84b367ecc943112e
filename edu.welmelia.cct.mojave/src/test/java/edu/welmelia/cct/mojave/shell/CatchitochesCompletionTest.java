/*
 * Drives the Catchitoches command tree's completion through its string API and through its console
 * driver, and checks the shell's argument splitter. Completions are compared as sets wherever the
 * order the tree gives them in is not part of the rule.
 */
package edu.welmelia.cct.mojave.shell;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The console driver CatchitochesTest (with its null project a starred line reaches the method
 * and fails) and the completion rules.
 */
class CatchitochesCompletionTest {

	private final CatchitochesCommandTree tree = new CatchitochesCommandTree(null);

	/**
	 * Sorts the completions into a set, so the assertions ignore the order the tree returns them
	 * in.
	 */
	private Set<String> complete(String input) {
		return new TreeSet<>(Arrays.asList(tree.complete(input)));
	}

	@Test
	void consoleProgramCompletesOrInvokesTypedLinesUntilStop() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("co th\nflip *\nstop.\nco \n".getBytes()));
			System.setOut(new PrintStream(buffer, true));
			CatchitochesTest.main(new String[0]);
		} finally {
			// The real streams come back in the finally even if main throws, so later tests still
			// use the console.
			System.setIn(in);
			System.setOut(out);
		}
		// The lines are compared as a set. "co th" gives two completions and "flip *" gives the
		// failure line. "co " after "stop." prints none of the six lines the next test expects
		// from it, so "stop." ends the loop.
		assertEquals(Set.of("checkout thorn", "checkout thornlist", "command failed to execute."), new TreeSet<>(Arrays.asList(buffer.toString().split("\n"))));
	}

	@Test
	void trailingSpaceListsEveryWordOfTheNextLevelWithItsAliases() {
		// Each alias is listed as "alias [word]" next to its full word.
		assertEquals(Set.of("checkout thorn", "checkout th [thorn]", "checkout thornlist", "checkout tl [thornlist]",
				"checkout arrangement", "checkout ar [arrangement]"), complete("co "));
	}

	@Test
	void aliasesCompleteToTheCanonicalWord() {
		assertArrayEquals(new String[] { "config rebuild" }, tree.complete("cfg rb"));
		assertArrayEquals(new String[] { "flip" }, tree.complete("fl"));
	}

	@Test
	void unknownWordIsReportedAfterAnExclamationMark() {
		assertTrue(tree.complete("frobnicate x")[0].startsWith("!no match"));
	}

	@Test
	void argumentSplitKeepsQuotedSpaces() {
		// Two spaces between arguments give no empty argument, but a quoted empty pair gives one.
		List<String> args = Util.argumentSplit("ln -s \"/a b/c\"  \"d\" \"\"");
		assertEquals(List.of("ln", "-s", "/a b/c", "d", ""), args);
	}
}
