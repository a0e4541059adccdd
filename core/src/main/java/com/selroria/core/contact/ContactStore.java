/*
 * Loads the contacts from the XML file once at construction, keeps them in memory, and writes them
 * back only when flush is called. New contacts take the id one above the highest id seen so far.
 */
package com.selroria.core.contact;

import com.selroria.common.storage.StorageException;
import com.selroria.core.model.Contact;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * The contacts of the user, kept in an XML file.
 */
public class ContactStore {

	private final File file;
	private final List<Contact> contacts;
	private int lastId;

	public ContactStore(File file) throws StorageException {
		this.file = file;
		contacts = XStreamConnector.getInstance().readList(file);
		for (Contact contact : contacts) {
			// lastId starts at 0, so an empty file makes the first contact id 1; loaded ids 3 and
			// 7 make the next one 8.
			lastId = Math.max(lastId, contact.getId());
		}
	}

	public Collection<Contact> getContacts() {
		return contacts;
	}

	public Contact createContact() {
		// The contact is added in memory only and is not written out until flush.
		Contact contact = new Contact(++lastId);
		contacts.add(contact);
		return contact;
	}

	/**
	 * Writes the contacts to the store's file.
	 */
	public void flush() throws StorageException {
		XStreamConnector.getInstance().write(file, contacts);
	}
}
