/*
 * Reads lines from standard input until "stop.": a line ending in " *" is run through invoke
 * without that marker and the outcome printed, and any other line is completed, one candidate per
 * line. The command tree gets no project.
 */
package edu.welmelia.cct.mojave.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CatchitochesTest {
	public static void main(String[] args) throws IOException {
		CatchitochesCommandTree cct = new CatchitochesCommandTree(null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String input;
		// The end of input ends the loop as "stop." does.
		while ((input = in.readLine()) != null && !input.equals("stop.")) {
			if( input.endsWith(" *") ) {
				if( cct.invoke(input.substring(0,input.length()-2)) ) {
					System.out.println("command executed." );
				}else {
					System.out.println("command failed to execute.");
				}
			}else {
				for ( String s : cct.complete(input) ) {
					System.out.println(s);
				}
			}
		}
	}
}
