package edu.welmelia.cct.gnuplot;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class; its preference store holds the keys that Prefs shows and GnuplotLauncher reads.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Set in start and cleared in stop, so getDefault returns null whenever the bundle is not
	 * active.
	 */
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// The executable's default (the one Prefs shows), there before any plot file is opened.
		getPreferenceStore().setDefault("gnuplot", "/usr/bin/gnuplot");
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
