package com.selroria.core.model;

import com.selroria.core.contact.contactfield.ContactFieldType;

/**
 * Helpers on the item types.
 */
public class Util {

	/**
	 * @return true when an item of the type can be checked against the peer network's records
	 */
	public static boolean canVerify(ContactFieldType fieldType) {
		return fieldType != null && fieldType.isVerifiable();
	}
}
