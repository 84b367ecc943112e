package edu.welmelia.cct.rguidry.util;

/**
 * How an IndicationEnactor keeps its observers.
 */
public enum StorageStrategy {
	/**
	 * The only storage choice defined. Observers are kept in snare order.
	 */
	LINKED_LIST
}
