/*
 * Forwards contacts affected by personal-information edits to the contact exchange service while
 * sharing is enabled. For each non-deleted entry of each changed personal information, it maps the
 * entry's identity items to identisets and triggers an audience refresh through IdentisetPublisher
 * when some audience uses them. It then exchanges the enrolled contacts that hold identities of
 * those identisets. The service reaches the exchangeService field through a
 * PersonalInfoServiceListener registered once by getExchangeService, and exchanges are dropped
 * while the field is null.
 */
package com.selroria.sync.identiset.listener;

import com.selroria.core.contact.IPersonalInformation;
import com.selroria.core.contact.IPersonalInformationEntry;
import com.selroria.core.contact.IPersonalInformationListener;
import com.selroria.core.contact.PersonalInformationEvent;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.exchange.IContactExchangeService;
import com.selroria.core.model.ChangeType;
import com.selroria.core.model.IContact;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.identiset.publish.IdentisetPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PersonalInformationListener implements IPersonalInformationListener
{
	private static final Logger	logger	= Logger.getLogger( PersonalInformationListener.class );

	/**
	 * Package-private so PersonalInfoServiceListener can assign it; null until that listener is
	 * notified.
	 */
	IContactExchangeService	exchangeService;

	private boolean			listening;

	public PersonalInformationListener()
	{
		// Registers early so the field may be filled before the first event; the return value is
		// not needed here.
		getExchangeService();
	}

	public void personalInformationChanged( PersonalInformationEvent event )
	{
		if( ! getSelroriaSettings().getBoolean( "identisetUpdate.alwaysShare" ) )
		{
			if( logger.isDebugEnabled() )
				logger.debug( "Preferences set not to exchange identisets" );

			return;
		}

		IPersonalInformation information;
		// Each element of the event is cast to IPersonalInformation, and each of these is walked
		// entry by entry.
		Iterator it = event.getEvents().iterator();
		while( it.hasNext() )
		{
			information = (IPersonalInformation)it.next();
			List eList = information.getEntries();
			IPersonalInformationEntry entry;
			Iterator eit = eList.iterator();

			while( eit.hasNext() )
			{
				entry = (IPersonalInformationEntry)eit.next();

				// Deleted entries are skipped entirely, so removing an entry neither refreshes
				// audiences nor sends anything.
				if( entry.getType() == ChangeType.DELETED )
					continue;
				Set identityItems = entry.getIdentityItems();

				Collection identisets = ContactUtil.getEntryIdentisets( identityItems );

				// The refresh runs per entry, so an event whose three entries each match an
				// audience runs the refresh service three times.
				IdentisetPublisher.refreshIfMatched(identisets);

				// Check if the contact is enrolled and if so send only
				// enrolled Contacts.

				ArrayList enrolledContacts = new ArrayList();

				// Identisets are mapped to their identities, and those identities to the contacts
				// holding them.
				Collection affectedContacts = ContactUtil.getIdentityContacts( ContactUtil.getIdentisetIdentities( identisets ) );

				for( Iterator citer = affectedContacts.iterator(); citer.hasNext(); )
				{
					IContact contact = (IContact)citer.next();
					if( contact.isEnrolled() ){

						enrolledContacts.add( contact );
					}
				}

				// An empty list sends nothing, so an entry whose identisets reach no enrolled
				// contact causes no exchange.
				if( enrolledContacts != null && !enrolledContacts.isEmpty() )
				{
					IContactExchangeService exchange = getExchangeService();
					// A not yet available exchange service is returned as null here; the exchange
					// is then dropped.
					if( exchange != null )
						exchange.exchange( event.getSource(), "PersonalInformationLIstener", enrolledContacts );
				}
			}
		}
	}

	/**
	 * Registers one service listener, which fills the field whenever a service is registered;
	 * registry RuntimeExceptions are swallowed, and the next call tries again.
	 */
	private IContactExchangeService getExchangeService()
	{
		// Not synchronized, so concurrent first calls could each attempt a registration.
		if( !listening )
		{
			try
			{
				ServiceRegistry.addServiceListener(new PersonalInfoServiceListener(this));
				listening = true;
			}
			catch( RuntimeException re )
			{
				//the listener isnt available
			}
		}

		return exchangeService;
	}

	/**
	 * Looked up through the service locator on each call.
	 */
	private ISelroriaSettings getSelroriaSettings() {
		return (ISelroriaSettings) ServiceLocator.lookup( ISelroriaSettings.class.getName() );
	}

}
