/*
 * Static entry points for publishing identisets. publishUpdates and the invitation methods check
 * their input and hand the work to PublishTask or InvitationTask on the shared thread pool, so
 * callers return before any message is built. buildIdentiset, which both tasks call, collects the
 * identisets linked to a contact's identities into a new SyncIdentitySet. refreshIfMatched runs
 * the audience refresh service on the caller's thread when at least one stored audience lists one
 * of the given identisets by id.
 */
package com.selroria.sync.identiset.publish;

import com.selroria.common.util.ThreadUtil;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.identiset.IIdentiset;
import com.selroria.core.identiset.impl.IdentisetSyncCreator;
import com.selroria.core.model.IAudienceModel;
import com.selroria.core.model.IContact;
import com.selroria.core.refresh.service.AudienceRefreshService;
import com.selroria.core.refresh.service.SyncContext;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.identiset.model.SyncIdentitySet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class IdentisetPublisher
{
	/**
	 * Package-visible so the task classes log through this logger.
	 */
	static final Logger			logger		= Logger.getLogger( IdentisetPublisher.class );

	/**
	 * Readable names for boolean arguments, such as the forceSend flag of publishUpdates.
	 */
	public static final boolean FORCE_SEND		= true;
	public static final boolean NO_FORCE_SEND	= false;
	public static final boolean SEND_ENABLED	= true;
	public static final boolean SEND_DISABLED	= false;

	public static void publishUpdates(String app, Collection contacts, Collection infoSources, boolean forceSend)
	{
		// Only publishUpdates checks the sharing setting; the invitation methods submit their task
		// regardless of it.
		if( ! getSelroriaSettings().getBoolean( "identisetUpdate.alwaysShare" ) )
		{
			if( logger.isDebugEnabled() )
				logger.debug( "Preferences set not to exchange identisets" );

			return;
		}

		if( logger.isDebugEnabled() )
			logger.debug( "publishing IdentisetUpdates from " + app );

		// A null or empty contact collection queues no task, although the debug line above has
		// already been logged.
		if( contacts == null || contacts.isEmpty() )
			return;

		ThreadUtil.submitToThreadPool( new PublishTask(contacts, forceSend, infoSources) );
	}

	public static void sendInvitation( String app, IContact contact )
	{
		// InvitationTask treats only positive ids as replies, so -1 (and also 0) sends a new
		// invitation.
		sendInvitationWithId( app, contact, -1 );
	}

	public static void sendInvitationWithId( String app, IContact contact, int replyToId )
	{
		if( logger.isDebugEnabled() )
			logger.debug( "Sending invitation from " + app );

		if( contact == null )
			return;

		ThreadUtil.submitToThreadPool( new InvitationTask(contact, replyToId) );
	}

	public static SyncIdentitySet buildIdentiset( IContact contact )
	{
		// Each call builds a new SyncIdentitySet with its own SyncContext.
		SyncIdentitySet identiset = new SyncIdentitySet( new SyncContext() );

		Collection iSet = null;
		Set cSet = ContactUtil.getContactIdentities(
				contact );

		iSet = ContactUtil.getIdentityIdentisets( cSet );
		IdentisetSyncCreator creator = new IdentisetSyncCreator();

		// Every identiset found for the contact's identities is added through the same creator; an
		// empty result yields an empty SyncIdentitySet.
		for( Iterator iter = iSet.iterator(); iter.hasNext(); )
		{
			IIdentiset nextId = (IIdentiset)iter.next();
			creator.addIdentiset(
					identiset, nextId );
		}

		return identiset;
	}

	// Runs the audience refresh service when any audience contains one of the given identisets
	public static void refreshIfMatched(Collection identisets) {

		// The nested loops stop at the first audience whose identiset ids contain the id of any
		// given identiset; an empty collection never matches, so no refresh runs.
		boolean match = false;

		Iterator audIter = ContactUtil.getAudienceStore().getAudiences().iterator();

		while( audIter.hasNext() ){
			IAudienceModel currentAudience = (IAudienceModel)audIter.next();
			for( Iterator identIter = identisets.iterator(); identIter.hasNext(); ){
				IIdentiset nextId = (IIdentiset)identIter.next();
				if( currentAudience.getIdentisetIds().contains( nextId.getId() ) ) {
					match = true;
					break;
				}
			}
			if (match) break;
		}

		if( !match ) return;

		// Fetched from the registry singleton and run synchronously, so the caller waits for the
		// refresh to finish.
		AudienceRefreshService service = (AudienceRefreshService) ServiceRegistry.getInstance().getService( AudienceRefreshService.SERVICE_ID );
		service.run();
	}

	private static ISelroriaSettings getSelroriaSettings() {
		return (ISelroriaSettings) ServiceLocator.lookup( ISelroriaSettings.class.getName() );
	}
}
