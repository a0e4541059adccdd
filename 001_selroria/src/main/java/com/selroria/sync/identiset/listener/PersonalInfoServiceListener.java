/*
 * Callback that copies the contact exchange service from the registry into the owning
 * PersonalInformationListener's package-level field.
 */
package com.selroria.sync.identiset.listener;

import com.selroria.core.exchange.IContactExchangeService;
import com.selroria.core.timedservice.registry.IServiceListener;
import com.selroria.core.timedservice.registry.ServiceRegistry;

// Stores the exchange service in the listener once it is registered
class PersonalInfoServiceListener implements IServiceListener
{

	final PersonalInformationListener	listener;

	PersonalInfoServiceListener(PersonalInformationListener listener)
	{
		this.listener = listener;
	}

	public void serviceAvailable( ServiceRegistry registry )
	{
		// Overwrites the field on each notification; if the registry returns null, the field is
		// cleared.
		listener.exchangeService = (IContactExchangeService)registry.getService( IContactExchangeService.SERVICE_ID );
	}

}
