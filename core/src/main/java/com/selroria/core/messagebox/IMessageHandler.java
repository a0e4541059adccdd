package com.selroria.core.messagebox;

/**
 * Takes in the messages of a schema that arrive; registered with the schema's message model.
 */
public interface IMessageHandler {

	/**
	 * Called by MessageBoxManager.handle after the message is marked RECEIVED.
	 */
	void handle(IMessageModel message);
}
