/*
 * Registry listener that IdentisetExchange.getInstance installs once. Whenever a service becomes
 * available, it refreshes IdentisetExchange.instance from the registry, and getInstance then
 * returns that value.
 */
package com.selroria.sync.identiset;

import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.timedservice.api.RegistryListener;
import com.selroria.core.timedservice.api.ServiceRegistry;

class ServiceBinder implements RegistryListener {
    public void onServiceAvailable(ServiceRegistry registry) {
        IdentisetExchange.instance = (IIdentisetExchange)registry.getService(IIdentisetExchange.SERVICE_ID);
    }
}
