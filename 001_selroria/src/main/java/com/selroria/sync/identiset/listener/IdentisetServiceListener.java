/*
 * Callback that copies the identiset sync service from the registry into the owning
 * IdentisetListener's package-level field.
 */
package com.selroria.sync.identiset.listener;

import com.selroria.core.timedservice.registry.IServiceListener;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.sync.identiset.IIdentisetSyncService;

// Stores the identiset sync service in the listener once it is registered
class IdentisetServiceListener implements IServiceListener
{

	final IdentisetListener listener;

	IdentisetServiceListener(IdentisetListener listener)
	{
		this.listener = listener;
	}

	public void serviceAvailable( ServiceRegistry registry )
	{
		// Overwrites the field on each notification; if the registry returns null, the field is
		// cleared.
		listener.syncService = (IIdentisetSyncService)registry.getService( IIdentisetSyncService.SERVICE_ID );
	}

}
