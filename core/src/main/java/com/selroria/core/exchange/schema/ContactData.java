package com.selroria.core.exchange.schema;

/**
 * What an enrollment knows of the contact enrolled.
 */
public class ContactData {

	/**
	 * May be null; EnrollmentSchema passes it on unchanged as the invitation text.
	 */
	private final String invitationText;

	public ContactData(String invitationText) {
		this.invitationText = invitationText;
	}

	/**
	 * @return the text the contact is invited with, or null
	 */
	public String getInvitationText() {
		return invitationText;
	}
}
