/*
 * Message carrying a persona update as a SyncIdentitySet payload, incoming unless a direction is
 * given. Every constructor ends in the three-argument one, which replaces any given subject with
 * "Persona Update" and starts with an empty set. setPayload accepts only SyncIdentitySet values,
 * and a reply is always required.
 */
package com.selroria.sync.identiset.update;

import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.service.AbstractMessage;
import com.selroria.sync.identiset.model.SyncIdentitySet;

public class IdentisetMessage extends AbstractMessage {

	private static final long serialVersionUID = -5176092866791030571L;

	public IdentisetMessage() {
		this(null, null);
	}

	public IdentisetMessage(final String subject, final String from) {
		this(subject, from, IMessageModel.MessageDirection.INCOMING);
	}

	public IdentisetMessage(final String subject, final String from,
			final IMessageModel.MessageDirection dir) {
		super(subject, from, dir);
		this.setSubject("Persona Update");

		// Assigned directly to the inherited field, so the setPayload filter is not involved.
		payload = new SyncIdentitySet();
	}

	public SyncIdentitySet getSyncPayload() {
		return (SyncIdentitySet) super.getPayload();
	}

	@Override
	public void setPayload(final Object p) {
		// Any other payload, including null, is ignored and the current set stays in place.
		if (p instanceof SyncIdentitySet) {
			super.setPayload(p);
		}

	}

	@Override
	public boolean isReplyRequired() {
		return true;
	}

	@Override
	public String getSummary() {
		final String receivedFrom = getSender();
		// drop the "<address>" part and the character before it
		int addressStart = receivedFrom.indexOf("<");
		// A sender of "Sales Team <x>" has "<" at 11 and yields "Sales Team". With no "<", or one
		// at position 0, the whole sender is kept.
		final String senderName = (addressStart > 0) ? receivedFrom.substring(0, addressStart - 1) : receivedFrom;
		return "Persona update received from " + senderName;
	}

	@Override
	public Object getPayload() {
		return getSyncPayload();
	}

}
