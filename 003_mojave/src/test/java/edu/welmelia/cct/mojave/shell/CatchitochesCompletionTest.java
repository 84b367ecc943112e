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

/** M8 and the completion rules of the command tree. */
class CatchitochesCompletionTest {

	private final CatchitochesCommandTree tree = new CatchitochesCommandTree(null);

	private Set<String> complete(String input) {
		return new TreeSet<>(Arrays.asList(tree.complete(input)));
	}

	@Test
	void consoleProgramCompletesTypedLinesUntilStop() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("co th\nstop.\nco \n".getBytes()));
			System.setOut(new PrintStream(buffer, true));
			CatchitochesTest.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		assertEquals(Set.of("checkout thorn", "checkout thornlist"), new TreeSet<>(Arrays.asList(buffer.toString().split("\n"))));
	}

	@Test
	void trailingSpaceListsEveryWordOfTheNextLevelWithItsAliases() {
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
		List<String> args = Util.argumentSplit("ln -s \"/a b/c\"  \"d\" \"\"");
		assertEquals(List.of("ln", "-s", "/a b/c", "d", ""), args);
	}
}
