package com.selroria.core.exchange.schema;

import com.selroria.xstream.XStreamConnector;

/**
 * A contact's enrollment in the identiset exchange, kept as XML by the contact.
 */
public class EnrollmentSchema {

	private ContactData contactData;

	public void setContactData(ContactData contactData) {
		this.contactData = contactData;
	}

	/**
	 * @return what an invitation to the contact says
	 */
	public SchemaData getInvitationData() {
		// Needs setContactData first; with no contact data this throws a NullPointerException.
		return new SchemaData(contactData.getInvitationText(), false);
	}

	/**
	 * @return what the answer to the contact's invitation says
	 */
	public SchemaData getReplyData() {
		// An answer never carries invitation text.
		return new SchemaData(null, true);
	}

	public String toXml() {
		return XStreamConnector.getInstance().toXml(this);
	}
}
