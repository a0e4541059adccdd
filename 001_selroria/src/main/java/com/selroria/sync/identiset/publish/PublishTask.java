/*
 * Thread-pool job that sends the identiset of each given contact. A contact qualifies when sending
 * is forced, or when it is enrolled or holds enrollment XML, and it must also have a destination
 * id. It then needs valid from-information built from the given info sources. Each qualifying
 * contact gets an identiset message, then its enrollment XML is set from the parsed or new schema,
 * it is marked as sent, and the store is flushed once per contact.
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

import java.util.Collection;
import java.util.Iterator;

class PublishTask implements Runnable
{
	private final Collection		contacts;
	private final boolean			force;
	private final Collection	infoSources;

	PublishTask( Collection contacts, boolean force, Collection infoSources )
	{
		this.contacts = contacts;
		this.force = force;
		this.infoSources = infoSources;
	}

	public void run()
	{
		if( IdentisetPublisher.logger.isDebugEnabled() )
			IdentisetPublisher.logger.debug( "Starting threadpool run" );

		IContact contact;
		Iterator it = contacts.iterator();
		while( it.hasNext() )
		{
			contact = (IContact)it.next();

			// Example: with force false, an unenrolled contact without enrollment XML is skipped
			// before its destination id is looked up, because && short-circuits.
			if( ( force || contact.isEnrolled() || !StringUtil.isNull( contact.getEnrollmentXml() ) ) && ContactUtil.getDestinationId(
					contact, MessengerHolder.getMessenger().allowsSharing() ) != null )
			{
				FromInformation fromInfo = ContactUtil.getFromInformation( contact, infoSources );

				if( fromInfo != null && fromInfo.isValid() )
				{
					SyncIdentitySet ident = IdentisetPublisher.buildIdentiset( contact );
					EnrollmentSchema schema = null;

					String schemaXML = contact.getEnrollmentXml();
					if( StringUtil.isNull( schemaXML ) )
					{
						schema = new EnrollmentSchema();
						schema.setContactData( ContactSchemaUtil.createContactData( contact, null ) );
					}
					else
					{
						schema = (EnrollmentSchema)XStreamConnector.getInstance().fromXml(
								schemaXML );
					}

					// The message is sent before the contact is updated, so a storage failure
					// below leaves it sent but unrecorded.
					MessengerHolder.getMessenger().sendIdentisetMessage(fromInfo, contact, ident);
					try
					{
						// For a contact without enrollment XML, this stores the XML of the newly
						// created schema.
						contact.setEnrollmentXml( schema.toXml() );
						contact.setIdentisetSent( true );
						contact.setDirty(true);
						ContactUtil.getContactStore().flush();
					}
					catch( StorageException se )
					{
						IdentisetPublisher.logger.error( se.getCause() );
					}
				}
			}
		}
	}
}
