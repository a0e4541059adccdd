package com.selroria.core.messagebox;

import com.selroria.core.messagebox.model.status.MessageStatus;

/**
 * A message of the message box, of a kind named by its schema.
 */
public interface IMessageModel {

	enum MessageDirection {
		INCOMING,
		OUTGOING
	}

	String getSchema();

	/**
	 * @return the XML of the message's {@link com.selroria.core.message.impl.MessageDestinationSet}
	 */
	String getDestinationXml();

	MessageDirection getDirection();

	MessageStatus getStatus();

	String getSubject();

	/**
	 * @return what an arrived message is, told to the user
	 */
	String getSummary();

	/**
	 * Sent inside the XML envelope, so it must be something XStream can write and read back.
	 */
	Object getPayload();

	void setPayload(Object payload);
}
