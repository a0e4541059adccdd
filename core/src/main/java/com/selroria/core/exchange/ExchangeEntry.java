package com.selroria.core.exchange;

import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.model.Contact;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A contact queued for publishing, with the updates that made it be queued.
 */
public class ExchangeEntry {

	private final int contactId;
	private final Collection updates;
	private final long timestamp;

	ExchangeEntry(int contactId, Collection updates, long timestamp) {
		this.contactId = contactId;
		// Copied, so later changes to the caller's collection do not alter the queued entry.
		this.updates = new ArrayList(updates);
		this.timestamp = timestamp;
	}

	/**
	 * @return the contact of the store, or null when it is gone
	 */
	public Contact getContact() {
		// Looked up by id each call, so a contact deleted after queueing gives null.
		for (Contact contact : ContactServices.getContactStore().getContacts()) {
			if (contact.getId() == contactId) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * @return the {@link com.selroria.core.update.RecordUpdate}s
	 */
	public Collection getUpdates() {
		return updates;
	}

	/**
	 * @return when the entry was queued, in milliseconds
	 */
	public long getTimestamp() {
		return timestamp;
	}
}
