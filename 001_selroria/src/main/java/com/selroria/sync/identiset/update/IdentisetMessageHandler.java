package com.selroria.sync.identiset.update;

import com.selroria.common.FromInformation;
import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.messagebox.IMessageHandler;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.model.Contact;
import com.selroria.sync.identiset.IdentisetSync;
import com.selroria.sync.identiset.publish.IdentisetPublisher;
import com.selroria.xstream.XStreamConnector;

import org.apache.log4j.Logger;

/**
 * Takes in an identiset, invitation or invitation reply message that arrived: applies it to the
 * contact linked to the sender (else to the one invited, for a reply, else to the one the set's
 * identities match), after dropping the items whose signatures do not verify, and answers an
 * invitation. A message no contact is found for stays received.
 */
public class IdentisetMessageHandler implements IMessageHandler {

	private static final Logger logger = Logger.getLogger(IdentisetMessageHandler.class);

	public void handle(IMessageModel message) {
		IdentisetMessage msg = (IdentisetMessage) message;
		IdentisetSync sync = IdentisetSync.getInstance();
		Contact target = sync.findContactByIdentity(
				(FromInformation) XStreamConnector.getInstance().fromXml(msg.getFromXml()));
		if (target == null && msg instanceof InvitationReplyMessage) {
			for (Contact contact : ContactServices.getContactStore().getContacts()) {
				if (contact.getId() == msg.getSyncPayload().getCorrelator()) {
					target = contact;
				}
			}
		}
		if (target == null) {
			target = sync.findContactBySet(msg.getSyncPayload());
		}
		if (target == null) {
			return;
		}
		sync.dropUnverifiedItems(msg.getSyncPayload());
		sync.applyMessage(msg, target);
		try {
			ContactServices.getContactStore().flush();
		} catch (StorageException e) {
			logger.error("Cannot keep the contacts", e);
		}
		if (msg instanceof InvitationMessage && !(msg instanceof InvitationReplyMessage)) {
			IdentisetPublisher.sendInvitationWithId("MessageBox", target, msg.getSyncPayload().getCorrelator());
		}
	}
}
