/*
 * Reply to an invitation: keeps the invitation message behaviour, but ends with the subject
 * "Invitation reply" and its own summary wording.
 */
package com.selroria.sync.identiset.update;

import com.selroria.core.messagebox.IMessageModel.MessageDirection;

public class InvitationReplyMessage extends InvitationMessage {

	private static final long serialVersionUID = 6176829373064795933L;

	public InvitationReplyMessage(final String from, final String to,
			final MessageDirection messageDirection) {
		super(from, to, messageDirection);
		// Third subject assignment in the chain, after "Persona Update" and "Invitation", so this
		// one wins.
		this.setSubject("Invitation reply");
	}

	@Override
	public String getSummary() {
		final String receivedFrom = getSender();
		int addressStart = receivedFrom.indexOf("<");
		// The sender name is cut at the character before "<" when "<" is past position 0, as in
		// the parent.
		final String senderName = addressStart > 0 ? receivedFrom.substring(0, addressStart - 1) : receivedFrom;
		return "Invitation reply received from "
				+ senderName;
	}
}
