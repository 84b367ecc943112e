/*
 * Runs one line of command text and tells whether a command ran.
 */
package edu.welmelia.cct.mojave.shell;

public interface Invoker {
	public boolean invoke(String input);
}
