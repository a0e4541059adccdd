package com.selroria.common.util;

/**
 * Tells one listener of an event.
 */
public abstract class AbstractEventListenerNotifier<L> {

	/**
	 * Called once for each listener by AbstractEventListenerRegistry.notifyListeners.
	 */
	public abstract void notify(L listener);
}
