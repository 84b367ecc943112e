package edu.welmelia.cct.mojave.ui;

/**
 * A piece of work that gives back a value, for running on another thread.
 */
public interface Returner<T> {
	/**
	 * UIUtil.ensureUIThread calls this on the UI thread and hands back its value.
	 */
	public T run();
}
