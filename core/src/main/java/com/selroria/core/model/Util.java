package com.selroria.core.model;

import com.selroria.core.contact.contactfield.ContactFieldType;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;

/**
 * Helpers on the item types.
 */
public class Util {

	/**
	 * @return true when an item of the type can be checked against the peer network's records
	 */
	public static boolean canVerify(ContactFieldType fieldType) {
		// A null field type counts as not verifiable.
		return fieldType != null && fieldType.isVerifiable();
	}

	/**
	 * @return true when an item of the type identifies a person: one that can be verified
	 */
	public static boolean isIdentity(String itemType) {
		// Whatever the registry gives for the type, a null result counts as not an identity.
		return canVerify(ContactFieldRegistry.getInstance().getFieldType(itemType));
	}
}
