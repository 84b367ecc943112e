/*
 * Checks when the command tree's invoke runs a command and with what. A subclass records each call
 * instead of running it, so the recorded list shows which invocations reached a method.
 */
package edu.welmelia.cct.mojave.shell;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The invoke rules of the command tree: the end test, the argument arity, the protocol matchers. */
class CatchitochesInvokeTest {

	private final List<String> calls = new ArrayList<>();

	private final CatchitochesCommandTree tree = new CatchitochesCommandTree(null) {
		public void ThornCheckout(String[] in) {
			calls.add("ThornCheckout " + in[in.length - 1]);
		}

		public void Flip(String[] in) {
			calls.add("Flip");
		}

		// The arguments string is used as a format and filled with the last typed word, so "cfg cr
		// Cfg1" records "Make Cfg1".
		public void Make(String[] in, String arguments) {
			calls.add("Make " + String.format(arguments, in[in.length - 1]));
		}
	};

	@Test
	void theNodeOfTheLastWordRunsWithTheArgumentsOfItsExecCode() {
		assertTrue(tree.invoke("flip"));
		assertTrue(tree.invoke("cfg cr Cfg1"));
		// A missing name and a surplus word both make invoke return false without a call, as the
		// final list shows.
		assertFalse(tree.invoke("config create"));
		assertFalse(tree.invoke("flip now"));
		assertEquals(List.of("Flip", "Make Cfg1"), calls);
	}

	@Test
	void typedProtocolsPassAndPartialOnesAreCompleted() {
		assertTrue(tree.invoke("checkout thorn search:IOASCII"));
		assertTrue(tree.invoke("co th cvs://localhost/cactus/CactusBase/Boundary"));
		assertFalse(tree.invoke("checkout thorn ftp://x"));
		assertEquals(List.of("ThornCheckout search:IOASCII", "ThornCheckout cvs://localhost/cactus/CactusBase/Boundary"), calls);
		assertArrayEquals(new String[] { "checkout thorn cvs://" }, tree.complete("checkout thorn cv"));
		assertArrayEquals(new String[] { "checkout thornlist file:///l.th" }, tree.complete("checkout thornlist file:///l.th"));
	}

	@Test
	void aThornFromAFileIsRefused() {
		// Called directly on a tree that is not subclassed, a thorn from a file URL throws, even
		// though a thorn list accepts one.
		Exception e = assertThrows(ExecutionFailureException.class,
				() -> new CatchitochesCommandTree(null).ThornCheckout(new String[] { "file:///x" }));
		assertEquals("Invalid Protocol: file", e.getMessage());
	}
}
