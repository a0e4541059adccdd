package com.selroria.core.contact;

import com.selroria.core.exchange.schema.ContactData;
import com.selroria.core.model.IContact;

/**
 * Makes the data of a contact's enrollment in the identiset exchange.
 */
public class ContactSchemaUtil {

	/**
	 * @param invitationText the text the contact is invited with, or null for none
	 */
	public static ContactData createContactData(IContact contact, String invitationText) {
		// Only the invitation text goes in; nothing of the contact is read.
		return new ContactData(invitationText);
	}
}
