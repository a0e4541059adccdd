package com.selroria.core.exchange.schema;

/**
 * What an identity set sent as an invitation, or as the answer to one, says of it.
 */
public class SchemaData {

	private final String invitationText;
	/**
	 * False for an invitation, true for an answer; IdentitySet.setSchemaData copies both fields.
	 */
	private final boolean reciprocation;

	public SchemaData(String invitationText, boolean reciprocation) {
		this.invitationText = invitationText;
		this.reciprocation = reciprocation;
	}

	public String getInvitationText() {
		return invitationText;
	}

	/**
	 * @return true for the answer to an invitation
	 */
	public boolean isReciprocation() {
		return reciprocation;
	}
}
