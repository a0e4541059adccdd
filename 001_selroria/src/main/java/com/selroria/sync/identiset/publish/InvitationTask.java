/*
 * Thread-pool job that sends one invitation, or an invitation reply, to a contact. It stops with a
 * debug log when no destination id or no valid default from-information exists. Otherwise it
 * builds the contact's identiset, reads or creates the enrollment schema, and sends the invitation
 * data, or the reply data correlated to replyToId when that id is positive. Finally the contact is
 * marked as sent and the contact store is flushed.
 */
package com.selroria.sync.identiset.publish;

import com.selroria.common.FromInformation;
import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.ContactSchemaUtil;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.exchange.schema.EnrollmentSchema;
import com.selroria.core.model.IContact;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.xstream.XStreamConnector;

class InvitationTask implements Runnable
{
	private final IContact	contact;
	/**
	 * Positive values mark a reply and become the correlator; any other value means a new
	 * invitation.
	 */
	private final int	replyToId;

	InvitationTask( IContact contact, int replyToId )
	{
		this.contact = contact;
		this.replyToId = replyToId;
	}

	public void run()
	{
		if( IdentisetPublisher.logger.isDebugEnabled() )
			IdentisetPublisher.logger.debug( "Starting invitation threadpool run" );

		if( ContactUtil.getDestinationId(
				contact, MessengerHolder.getMessenger().allowsSharing() ) == null )
		{
			IdentisetPublisher.logger.debug( "Unable to obtain destination ID" );
			return;
		}

		FromInformation fromInfo = ContactUtil.getDefaultFromInformation( contact );

		if( fromInfo == null || !fromInfo.isValid() )
		{
			IdentisetPublisher.logger.debug( "Unable to obtain FromInformation" );
			return;
		}

		SyncIdentitySet ident = IdentisetPublisher.buildIdentiset( contact );
		EnrollmentSchema schema = null;

		String schemaXML = contact.getEnrollmentXml();
		// A newly created schema is written to the contact before sending, so the flush below
		// persists it.
		if( StringUtil.isNull( schemaXML ) )
		{
			schema = new EnrollmentSchema();
			schema.setContactData( ContactSchemaUtil.createContactData( contact, null ) );
			contact.setEnrollmentXml( schema.toXml() );
		}
		else
		{
			schema = (EnrollmentSchema)XStreamConnector.getInstance().fromXml(
					schemaXML );
		}

		// Example: replyToId 42 sets correlator 42 and sends the reply data to the reply schema.
		// For -1 or 0, the correlator is the contact's own id and the invitation data goes to the
		// invitation schema.
		if( replyToId > 0 )
		{
			ident.setCorrelator(
					replyToId );

			ident.setSchemaData( schema.getReplyData() );
			MessengerHolder.getMessenger().sendSchemaMessage(fromInfo, contact, ident,
					"selroria-schema://invitation_reply_message");
		}
		else
		{
			ident.setCorrelator( contact.getId() );
			ident.setSchemaData( schema.getInvitationData() );
			MessengerHolder.getMessenger().sendSchemaMessage(fromInfo, contact, ident,
					"selroria-schema://invitation_message");
		}

		try
		{
			// Runs after the send, so a storage failure leaves the message sent but only logs the
			// cause.
			contact.setIdentisetSent( true );
			contact.setDirty( true );
			ContactUtil.getContactStore().flush();
		}
		catch( StorageException se )
		{
			IdentisetPublisher.logger.error( se.getCause() );
		}
	}
}
