/*
 * Factory that creates invitation messages, registers each with the inherited factory and returns
 * it. The default variant leaves sender and recipient null.
 */
package com.selroria.sync.identiset.update;

import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.IMessageModel.MessageDirection;
import com.selroria.core.messagebox.model.MessageFactory;

public class InvitationMessageModel extends MessageFactory {

	public IMessageModel createInvitationMessage(final String from, final String to,
			final MessageDirection direction) {
		// Arguments are passed in from, to order; InvitationMessage reorders them for its parent's
		// subject and sender slots.
		final InvitationMessage model = new InvitationMessage(from, to, direction);
		registerMessage(model);
		return model;
	}

	public IMessageModel createDefaultInvitationMessage(final MessageDirection direction) {
		return createInvitationMessage(null, null, direction);
	}

}
