package edu.welmelia.cct.mojave.shell;

/**
 * Produces completions for partial command text; see complete for how the result is read.
 */
public interface Completer {
	/**
	 * Takes input text, performs analysis and returns an array of completions for that
	 * text.
	 * @param input The text that is to be completed.
	 * @return An array of Strings that are completions for the parameter <b>input</b>. If the Strings in the array don't share a common character sequence at their beginning, then they are all viable alternatives. If the Strings in the array are of positive length and they all share a common character sequence at their beginning, then the beginning character sequence in common (or a greater such string) is the set of characters contained in all elements of the array. If the String data properly contains an ordered sequence of space-separated reserved strings, followed by a space-separated string that begins with an exclamation point (!), the string that follows the exclamation point is text error information.  
	 */
	public String[] complete(String input);
}
