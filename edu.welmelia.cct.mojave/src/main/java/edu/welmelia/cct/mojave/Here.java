package edu.welmelia.cct.mojave;

/**
 * Traces where the program is: prints the method that called here().
 */
public class Here {
	public static void here() {
		// Index 1 skips this method's own frame and gives its caller's frame.
		System.out.println("Here: " + new Throwable().getStackTrace()[1]);
	}
}
