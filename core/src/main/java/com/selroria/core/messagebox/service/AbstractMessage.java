package com.selroria.core.messagebox.service;

import com.selroria.core.messagebox.IMessageModel;
import com.selroria.core.messagebox.model.status.MessageStatus;

import java.io.Serializable;

/**
 * What every message of the message box holds: its subject, sender and direction, and its schema,
 * sender XML and destination as the message box addressed it.
 */
public abstract class AbstractMessage implements IMessageModel, Serializable {

	private static final long serialVersionUID = 1L;

	private String subject;
	private final String sender;
	private final IMessageModel.MessageDirection direction;
	private String schema;
	/**
	 * Kept as XML so MessageBoxService can send it unchanged and the receiver's createMessage can
	 * parse it.
	 */
	private String fromXml;
	private String destinationXml;
	/**
	 * Every message starts as NEW; the message box moves it on through setStatus.
	 */
	private MessageStatus status = MessageStatus.NEW;
	protected Object payload;

	/**
	 * @param from the sender, "name &lt;identity&gt;"
	 */
	public AbstractMessage(String subject, String from, IMessageModel.MessageDirection dir) {
		this.subject = subject;
		this.sender = from;
		this.direction = dir;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSender() {
		return sender;
	}

	public IMessageModel.MessageDirection getDirection() {
		return direction;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * @return the XML of the sender's {@link com.selroria.common.FromInformation}
	 */
	public String getFromXml() {
		return fromXml;
	}

	public String getDestinationXml() {
		return destinationXml;
	}

	/**
	 * Called by the message box as it makes the message.
	 */
	public void setAddressing(String schema, String fromXml, String destinationXml) {
		// Until the message box calls this, the schema and both XML fields are null.
		this.schema = schema;
		this.fromXml = fromXml;
		this.destinationXml = destinationXml;
	}

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	/**
	 * @return true when the sender waits for an answer
	 */
	public abstract boolean isReplyRequired();
}
