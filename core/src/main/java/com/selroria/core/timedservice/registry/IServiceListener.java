package com.selroria.core.timedservice.registry;

/**
 * Told when the registry's services are available.
 */
public interface IServiceListener {

	/**
	 * Called on the thread that adds the listener or registers the service.
	 */
	void serviceAvailable(ServiceRegistry registry);
}
