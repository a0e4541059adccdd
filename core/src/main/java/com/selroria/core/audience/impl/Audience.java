/*
 * Holds an audience's members and identisets as ids, and turns member ids into contacts of the
 * contact store on each call. Both id sets keep insertion order and drop duplicates, and their
 * getters hand out the sets themselves, so callers change the audience by changing them.
 */
package com.selroria.core.audience.impl;

import com.selroria.common.storage.NamedEntry;
import com.selroria.core.audience.IAudience;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.model.Contact;
import com.selroria.core.model.IAudienceModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An audience: contacts of the store, and the identisets they are given.
 */
public class Audience extends NamedEntry implements IAudience, IAudienceModel {

	private final Set<Integer> contactIds = new LinkedHashSet<Integer>();
	private final Set<Integer> identisetIds = new LinkedHashSet<Integer>();

	public Audience(int id, String name) {
		super(id, name);
	}

	public Collection getContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// Walks the whole store, so the result follows the store's order rather than the order ids
		// were added, and ids with no contact in the store are skipped.
		for (Contact contact : ContactServices.getContactStore().getContacts()) {
			if (contactIds.contains(contact.getId())) {
				contacts.add(contact);
			}
		}
		return contacts;
	}

	/**
	 * Returns the live set, so adding or removing ids here changes the audience.
	 */
	Set<Integer> getContactIds() {
		return contactIds;
	}

	public Collection getIdentisetIds() {
		return identisetIds;
	}
}
