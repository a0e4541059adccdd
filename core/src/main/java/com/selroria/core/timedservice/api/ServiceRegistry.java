package com.selroria.core.timedservice.api;

import com.selroria.core.timedservice.registry.IServiceListener;

/**
 * The services of {@link com.selroria.core.timedservice.registry.ServiceRegistry}, for the timed
 * services' clients.
 */
public class ServiceRegistry {

	/**
	 * The one facade passed to every listener, whichever registry called.
	 */
	private static final ServiceRegistry instance = new ServiceRegistry();

	/**
	 * Tells the listener when the services are available: at once, and again whenever one is
	 * registered.
	 */
	public static void addRegistryListener(final RegistryListener listener) {
		com.selroria.core.timedservice.registry.ServiceRegistry.addServiceListener(new IServiceListener() {
			public void serviceAvailable(com.selroria.core.timedservice.registry.ServiceRegistry registry) {
				// Listeners get the facade, never the registry itself.
				listener.onServiceAvailable(instance);
			}
		});
	}

	/**
	 * @return the service registered under the id, or null
	 */
	public Object getService(String id) {
		// The first call builds the registry, together with its core and extension services.
		return com.selroria.core.timedservice.registry.ServiceRegistry.getInstance().getService(id);
	}
}
