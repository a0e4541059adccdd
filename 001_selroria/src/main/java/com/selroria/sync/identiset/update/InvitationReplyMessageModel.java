/*
 * Factory for invitation replies: each created message is registered with the inherited factory
 * before being returned. The default variant passes a null sender and recipient with the given
 * direction.
 */
package com.selroria.sync.identiset.update;

import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.IMessageModel.MessageDirection;
import com.selroria.core.messagebox.model.MessageFactory;

public class InvitationReplyMessageModel extends MessageFactory {

	public IMessageModel createInvitationReplyMessage(final String from, final String to,
			final MessageDirection direction) {
		// from and to keep their order here; the message constructors route to into the subject
		// slot, which is later overwritten.
		final InvitationReplyMessage model = new InvitationReplyMessage(from, to, direction);
		registerMessage(model);
		return model;
	}

	public IMessageModel createDefaultInvitationReplyMessage(final MessageDirection direction) {
		return createInvitationReplyMessage(null, null, direction);
	}

}
