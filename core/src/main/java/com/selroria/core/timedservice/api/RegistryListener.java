package com.selroria.core.timedservice.api;

/**
 * Told when the registry's services are available.
 */
public interface RegistryListener {

	/**
	 * Called once when the listener is added, and again after each later registration.
	 */
	void onServiceAvailable(ServiceRegistry registry);
}
