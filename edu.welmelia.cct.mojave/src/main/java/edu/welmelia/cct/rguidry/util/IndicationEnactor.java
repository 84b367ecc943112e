package edu.welmelia.cct.rguidry.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Passes each expressed indication to every snared observer, in the order they were snared.
 * Observers are relinquished by equality, so an equal observer built anew removes the snared one.
 */
public class IndicationEnactor<T> {
	private final List<IndicationObserver<T>> observers;

	public IndicationEnactor(StorageStrategy strategy) {
		observers = new LinkedList<IndicationObserver<T>>();
	}

	public synchronized void snareObserver(IndicationObserver<T> o) {
		// The same observer can be snared twice, and then it regards each indication twice.
		observers.add(o);
	}

	public synchronized void relinquishObserver(IndicationObserver<T> o) {
		// remove drops only the first equal observer, so a second snare of it stays.
		observers.remove(o);
	}

	public void express(T indication) {
		List<IndicationObserver<T>> now;
		synchronized (this) {
			// The list is copied under the lock and regard runs outside it. Observers may then
			// snare or relinquish during delivery without a ConcurrentModificationException.
			now = new ArrayList<IndicationObserver<T>>(observers);
		}
		for (IndicationObserver<T> o : now) {
			o.regard(indication);
		}
	}
}
