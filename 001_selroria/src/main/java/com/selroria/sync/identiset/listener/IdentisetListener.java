/*
 * Handles identiset change events while sharing is enabled. It collects the modified identisets,
 * asks IdentisetPublisher to refresh audiences that reference any of them, then offers the
 * enrolled contacts whose identities belong to those identisets to the identiset sync service. The
 * sync service reaches the syncService field through an IdentisetServiceListener registered once
 * by ensureSyncService, and the offer is skipped while that field is null.
 */
package com.selroria.sync.identiset.listener;

import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.identiset.IIdentisetListener;
import com.selroria.core.identiset.IdentisetChange;
import com.selroria.core.identiset.IdentisetEvent;
import com.selroria.core.model.IContact;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.identiset.IIdentisetSyncService;
import com.selroria.sync.identiset.publish.IdentisetPublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class IdentisetListener implements IIdentisetListener
{

	private static final Logger	logger	= Logger.getLogger( IdentisetListener.class );

	/**
	 * Written only by IdentisetServiceListener, so it is null until that listener is notified.
	 */
	IIdentisetSyncService	syncService;

	private boolean			listening;

	public IdentisetListener()
	{
		ensureSyncService();
	}

	public void identisetChanged( IdentisetEvent event )
	{
		if( ! getSelroriaSettings().getBoolean( "identisetUpdate.alwaysShare" ) )
		{
			if( logger.isDebugEnabled() )
				logger.debug( "Preferences set not to exchange identisets" );

			return;
		}

		// The HashSet drops duplicates by equality when the same identiset appears in several
		// changes of one event.
		Set identisets = new HashSet();

		for( Iterator iter = event.getEvents().iterator(); iter.hasNext(); )
		{
			IdentisetChange idEvent = (IdentisetChange)iter.next();

			// Only modified changes count; when none are modified, the method returns before any
			// refresh or contact lookup.
			if( idEvent.isModified() )
				identisets.add( idEvent.getIdentiset() );
		}

		if( identisets.isEmpty() )
			return;

		//refresh audiences that contain any of the changed identisets
		IdentisetPublisher.refreshIfMatched(identisets);

		// Registration may not fill the field synchronously; while the sync service is null the
		// offer below is dropped.
		ensureSyncService();
		ArrayList enrolledContacts = new ArrayList();

		// Contacts are found in two steps: identisets are mapped to identities, and identities to
		// contacts.
		Collection affectedContacts = ContactUtil.getIdentityContacts( ContactUtil.getIdentisetIdentities( identisets ) );

		for( Iterator citer = affectedContacts.iterator(); citer.hasNext(); )
		{
			IContact contact = (IContact)citer.next();
			if( contact.isEnrolled() ){

				enrolledContacts.add( contact );
			}
		}

		if( syncService != null )
			syncService.offerEntries( event.getSource(), "IdentisetListener", enrolledContacts );
	}

	/**
	 * Unlike the exchange-service getters of the other listeners, this method is not synchronized
	 * and returns nothing; callers read the field directly.
	 */
	private void ensureSyncService()
	{
		// One service listener fills the field whenever a service is registered
		if( !listening )
		{
			try
			{
				ServiceRegistry.addServiceListener(new IdentisetServiceListener(this));
				listening = true;
			}
			catch( RuntimeException re )
			{
				//the listener isnt available
			}
		}
	}

	/**
	 * Looked up through the service locator on each call.
	 */
	private ISelroriaSettings getSelroriaSettings() {
		return (ISelroriaSettings) ServiceLocator.lookup( ISelroriaSettings.class.getName() );
	}

}
