/*
 * Invitation variant of the persona update message. It keeps the same payload rules, uses the
 * subject "Invitation", and gives a summary naming the sender with any angle-bracket part cut off.
 */
package com.selroria.sync.identiset.update;

import com.selroria.core.messagebox.IMessageModel.MessageDirection;

/**
 * The sender is passed on to the parent; the subject given there is overwritten.
 */
public class InvitationMessage extends IdentisetMessage {

	private static final long serialVersionUID = -5667076345163304328L;

	public InvitationMessage(final String from, final String to,
			final MessageDirection messageDirection) {
		super(to, from, messageDirection);
		// Runs after the parent has set "Persona Update", so "Invitation" is the subject that
		// remains.
		this.setSubject("Invitation");
	}

	@Override
	public String getSummary() {
		final String receivedFrom = getSender();
		int addressStart = receivedFrom.indexOf("<");
		// Same name extraction as the parent's summary; a sender starting with "<" is kept whole.
		final String senderName = addressStart > 0 ? receivedFrom.substring(0, addressStart - 1) : receivedFrom;
		return "Invitation received from "
				+ senderName;
	}

}
