package com.selroria.core.messagebox.model;

import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.service.impl.MessageBoxManager;

/**
 * Makes the messages of a schema; registered on the extension point
 * <code>com.selroria.core.messageModels</code> with the name of its method making a message from
 * its sender, its recipient and its direction.
 */
public class MessageFactory {

	/**
	 * Hands the message made to the message box, which keeps it.
	 */
	protected void registerMessage(IMessageModel message) {
		// MessageBoxManager.createMessage does not keep messages itself; only this adds one to the
		// storage.
		MessageBoxManager.getInstance().register(message);
	}
}
