/*
 * Sending contract used by the publish tasks, so MessengerHolder can supply MessageSender or any
 * other implementation.
 */
package com.selroria.sync.identiset.publish;

import com.selroria.common.FromInformation;
import com.selroria.core.model.IContact;
import com.selroria.sync.identiset.model.SyncIdentitySet;

public interface Messenger
{
	public void sendIdentisetMessage( FromInformation fromInfo, IContact contact,
									  SyncIdentitySet ident );

	public void sendSchemaMessage( FromInformation fromInfo, IContact contact,
								   SyncIdentitySet ident, String schemaInfo );

	/**
	 * Passed by the tasks to ContactUtil.getDestinationId when they resolve a contact's
	 * destination.
	 */
	public boolean allowsSharing();
}
