package edu.welmelia.cct.mojave.ui;

import edu.welmelia.cct.mojave.shell.TextProcess;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Checks a Subversion URL out into a folder with the svn command (the checkout is the folder's
 * child named as the URL's last segment).
 */
public class SubversionDownloader {
	private final TextProcess p;

	public SubversionDownloader(String url, File dir, IProgressMonitor monitor) {
		// Progress expects 200 output lines, one step each.
		p = new TextProcess(new String[] { "svn", "checkout", "--non-interactive", url }, dir, monitor, 200);
	}

	/**
	 * Returns true when the checkout completed.
	 */
	public boolean go() {
		try {
			p.start();
			p.waitFor();
			// Only exit status 0 counts as success, and any exception also gives false.
			return p.exitValue() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
