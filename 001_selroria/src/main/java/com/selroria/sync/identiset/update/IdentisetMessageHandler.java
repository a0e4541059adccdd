package com.selroria.sync.identiset.update;

import com.selroria.common.FromInformation;
import com.selroria.common.IdentityAddress;
import com.selroria.common.nodeid.UnifiedID;
import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.messagebox.IMessageHandler;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.model.Contact;
import com.selroria.sync.identiset.IdentisetSync;
import com.selroria.sync.identiset.publish.IdentisetPublisher;
import com.selroria.xstream.XStreamConnector;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Takes in an identiset, invitation or invitation reply message that arrived: applies it to the
 * contact linked to the sender (else to the one invited, for a reply, else to the one the set's
 * identities match, else, for an invitation, to the one holding the sender's address), after
 * dropping the items whose signatures do not verify, and answers an invitation. A message no
 * contact is found for stays received.
 */
public class IdentisetMessageHandler implements IMessageHandler {

	private static final Logger logger = Logger.getLogger(IdentisetMessageHandler.class);

	public void handle(IMessageModel message) {
		IdentisetMessage msg = (IdentisetMessage) message;
		IdentisetSync sync = IdentisetSync.getInstance();
		// The sender as the message carries it; its addresses drive the last lookup below.
		FromInformation from = (FromInformation) XStreamConnector.getInstance().fromXml(msg.getFromXml());
		Contact target = sync.findContactByIdentity(from);
		// A reply carries back the correlator its invitation was sent with, which is the invited
		// contact's id.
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
		if (target == null && msg instanceof InvitationMessage) {
			// Each sender address is turned into its UnifiedID text before contacts are matched by
			// identity.
			Set identities = new HashSet();
			for (Object address : from.getAddresses()) {
				identities.add(UnifiedID.parse(((IdentityAddress) address).getIdentity()).toString());
			}
			// Only the first contact returned is taken.
			Iterator contacts = ContactUtil.getIdentityContacts(identities).iterator();
			if (contacts.hasNext()) {
				target = (Contact) contacts.next();
			}
		}
		// With no contact, nothing is applied, flushed or answered.
		if (target == null) {
			return;
		}
		// Items that fail verification are removed first, so they never reach the contact.
		sync.dropUnverifiedItems(msg.getSyncPayload());
		sync.applyMessage(msg, target);
		// A failed flush is only logged; the message is still applied and an invitation still
		// answered.
		try {
			ContactServices.getContactStore().flush();
		} catch (StorageException e) {
			logger.error("Cannot keep the contacts", e);
		}
		// A reply is itself an InvitationMessage, so it is excluded here, or it would be answered
		// too.
		if (msg instanceof InvitationMessage && !(msg instanceof InvitationReplyMessage)) {
			// The answer echoes the invitation's correlator so the inviter can find the contact it
			// invited.
			IdentisetPublisher.sendInvitationWithId("MessageBox", target, msg.getSyncPayload().getCorrelator());
		}
	}
}
