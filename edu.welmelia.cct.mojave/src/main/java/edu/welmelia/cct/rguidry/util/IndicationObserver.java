package edu.welmelia.cct.rguidry.util;

/**
 * Receives each indication that the IndicationEnactor it is snared by expresses.
 */
public interface IndicationObserver<T> {
	/**
	 * Called on the thread that calls express, outside the enactor's lock.
	 */
	public void regard(T indication);
}
