package com.selroria.core.contact.contactfield.impl;

import com.selroria.core.contact.contactfield.ContactFieldType;

import java.util.HashMap;
import java.util.Map;

/**
 * The item types the program knows more of than their name: e-mail addresses, the identities
 * people are reached at.
 */
public class ContactFieldRegistry {

	/**
	 * Built when the class loads, so getInstance needs no locking.
	 */
	private static final ContactFieldRegistry instance = new ContactFieldRegistry();

	private final Map<String, ContactFieldType> types = new HashMap<String, ContactFieldType>();

	private ContactFieldRegistry() {
		// Only e-mail addresses are registered; for every other item type getFieldType returns
		// null, so callers must check.
		types.put("emailaddress", new ContactFieldType(true));
	}

	public static ContactFieldRegistry getInstance() {
		return instance;
	}

	/**
	 * @return the type, or null for one the registry does not know
	 */
	public ContactFieldType getFieldType(String itemType) {
		return types.get(itemType);
	}
}
