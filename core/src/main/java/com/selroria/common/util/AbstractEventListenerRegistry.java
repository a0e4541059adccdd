/*
 * Keeps a list of listeners and calls a notifier once for each listener.
 */
package com.selroria.common.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners and tells each of an event.
 */
public abstract class AbstractEventListenerRegistry<L> {

	/**
	 * A copy-on-write list lets a listener add or remove listeners during notification without a
	 * ConcurrentModificationException; each loop sees the list as it was when the loop began.
	 */
	private final List<L> listeners = new CopyOnWriteArrayList<L>();

	public void addListener(L listener) {
		listeners.add(listener);
	}

	public void removeListener(L listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners(AbstractEventListenerNotifier<L> notifier) {
		for (L listener : listeners) {
			notifier.notify(listener);
		}
	}
}
