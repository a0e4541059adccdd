/*
 * Default Messenger, which sends identiset and schema messages through the message box manager.
 * Both send methods resolve the contact's destination URI and skip the send when there is none.
 * They then set any queued message of the same schema addressed to that contact to deleted, and
 * create and send a new outgoing message carrying the identiset as payload. Only
 * sendIdentisetMessage checks the sharing setting; sendSchemaMessage instead refuses a schema that
 * StringUtil.isNull treats as empty.
 */
package com.selroria.sync.identiset.publish;

import com.selroria.common.FromInformation;
import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.message.IMessageDestination;
import com.selroria.core.message.impl.ContactMessageDestination;
import com.selroria.core.message.impl.MessageDestinationSet;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.model.status.MessageStatus;
import com.selroria.core.messagebox.service.impl.MessageBoxManager;
import com.selroria.core.model.IContact;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.xstream.XStreamConnector;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MessageSender implements Messenger
{

	/**
	 * Instance logger; the publish tasks log through IdentisetPublisher's logger instead.
	 */
	Logger	logger	= Logger.getLogger( MessageSender.class );

	public void sendIdentisetMessage( FromInformation fromInfo, IContact contact, SyncIdentitySet ident )
	{

		if( !getSelroriaSettings().getBoolean( "identisetUpdate.alwaysShare" ) ){

			if( logger.isDebugEnabled() ) {
				logger.debug( "Preferences set not to exchange identisets" );
			}

			return;
		}

		IMessageModel iMsg;
		String destinationURI;

		if( ( destinationURI = ContactUtil.getDestinationURI( contact ) ) != null )
		{
			// Older queued messages are deleted before the new one is created, so the new message
			// is not among those marked deleted.
			removeQueuedMessages( contact, "selroria-schema://identiset_message" );

			iMsg = MessageBoxManager.getInstance().createMessage( "selroria-schema://identiset_message", fromInfo.toXml(),
					destinationURI, IMessageModel.MessageDirection.OUTGOING );
			iMsg.setPayload(ident);
			MessageBoxManager.getInstance().send( iMsg );
		}
	}

	public void sendSchemaMessage( FromInformation fromInfo, IContact contact,
								   SyncIdentitySet ident, String schemaInfo )
	{

		IMessageModel iMsg;
		String destinationURI;

		if(StringUtil.isNull(schemaInfo)){
			//if there is no schema info we shouldnt send the message
			logger.error("Invitation schema is null!");
			return;
		}

		if( ( destinationURI = ContactUtil.getDestinationURI( contact ) ) != null )
		{
			// Removal is keyed by the same schema string the new message uses.
			removeQueuedMessages( contact, schemaInfo );

			iMsg = MessageBoxManager.getInstance().createMessage( schemaInfo, fromInfo.toXml(),
					destinationURI, IMessageModel.MessageDirection.OUTGOING );
			iMsg.setPayload(ident);
			MessageBoxManager.getInstance().send( iMsg );
		}
	}

	private void removeQueuedMessages( IContact contact, String schemaType )
	{
		MessageDestinationSet mds;
		//remove all message queue messages pertaining to this request
		Iterator iter = new ArrayList( MessageBoxManager.getInstance().getMessages(
				MessageStatus.QUEUED ) ).iterator();
		while( iter.hasNext() )
		{
			IMessageModel qMsg = (IMessageModel)iter.next();
			if( schemaType.equals( qMsg.getSchema() ) )
			{
				// The destination XML is parsed back into a MessageDestinationSet. A queued
				// message of this schema with a non-contact destination, or addressed to a
				// different contact id, is left queued.
				mds = (MessageDestinationSet)XStreamConnector
						.getInstance().fromXml( qMsg.getDestinationXml() );
				IMessageDestination destination = mds
						.getDestination();

				if( destination instanceof ContactMessageDestination
						&& ( (ContactMessageDestination)destination ).getId() == contact
								.getId() )
				{
					// The message is marked deleted through a status change rather than taken out
					// of the message box.
					MessageBoxManager.getInstance().setStatus( qMsg, MessageStatus.DELETED );
				}
			}

		}
	}

	/**
	 * Always true; both publish tasks pass this value to ContactUtil.getDestinationId.
	 */
	public boolean allowsSharing()
	{
		return true;
	}

	private ISelroriaSettings getSelroriaSettings() {
		return (ISelroriaSettings) ServiceLocator.lookup( ISelroriaSettings.class.getName() );
	}
}
