package com.selroria.core.identiset.impl;

import com.selroria.common.crypto.CryptoProvider;
import com.selroria.common.dht.PeerNetwork;
import com.selroria.common.dht.records.SignedRecord;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.contact.personacard.PersonaCard;
import com.selroria.core.identiset.IIdentiset;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.Util;
import com.selroria.xstream.XStreamConnector;

/**
 * Fills identity sets from the user's identisets.
 */
public class IdentisetSyncCreator {

	/**
	 * Adds the identiset's items to the set, each signed with the user's key, and a persona card
	 * of them named after the identiset. The peer network is given a signed record of each item
	 * that identifies the user, under "identity://type/value", to check the signatures against.
	 */
	public void addIdentiset(IdentitySet set, IIdentiset identiset) {
		Identiset shared = (Identiset) identiset;
		CryptoProvider crypto = CryptoProvider.getInstance();
		PersonaCard card = new PersonaCard(0, shared.getName(), null, null);
		for (ContactDetailItem own : ContactServices.getPersonalInformationManager().getInformation()
				.getDetailItems()) {
			// Only the user's own items chosen in the identiset go into the set.
			if (!shared.getItemIds().contains(own.getId())) {
				continue;
			}
			set.addContactItem(own, true, true);
			// With compare set, an equal item already held is not added again; its index is found,
			// and that item is signed and put on the card instead.
			int index = set.indexOf(own);
			IdentityItem item = set.getItemAt(index);
			item.setSignature(crypto.sign(set.getSignedData(item)));
			card.addItem(index);
			// Only items that identify a person get a record, and only when a peer network is
			// running.
			if (Util.isIdentity(item.getItemType()) && PeerNetwork.get() != null) {
				String key = "identity://" + item.getItemType() + "/" + item.getItemValue();
				PeerNetwork.get().put(key, XStreamConnector.getInstance().toXml(new SignedRecord(key, crypto)));
			}
		}
		set.myPersonaCards.add(card);
	}
}
