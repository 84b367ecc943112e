package edu.welmelia.cct.rguidry.util;

public class GeneralUtil {
	/**
	 * "cactus" gives "/cactus"; a string that starts with a slash is returned as it is.
	 */
	public static String ensureInitialSlash(String s) {
		// A null argument throws NullPointerException from startsWith.
		return s.startsWith("/") ? s : "/" + s;
	}
}
