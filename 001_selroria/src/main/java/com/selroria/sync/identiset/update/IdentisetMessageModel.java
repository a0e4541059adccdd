/*
 * Factory for persona update messages that registers each one with the inherited factory before
 * returning it.
 */
package com.selroria.sync.identiset.update;

import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.IMessageModel.MessageDirection;
import com.selroria.core.messagebox.model.MessageFactory;

public class IdentisetMessageModel extends MessageFactory {

	public IMessageModel createIdentisetMessage(final String from,
			final String to, final MessageDirection direction) {
		// The to argument goes into the subject slot, which IdentisetMessage then overwrites with
		// "Persona Update"; from becomes the sender.
		final IdentisetMessage result = new IdentisetMessage(to, from,
				direction);
		registerMessage(result);
		return result;
	}

	public IMessageModel createDefaultIdentisetMessage(
			final MessageDirection direction) {
		// Sender and recipient are null; only the direction is chosen.
		return createIdentisetMessage(null, null, direction);
	}

}
