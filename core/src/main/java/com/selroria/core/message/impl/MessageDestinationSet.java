package com.selroria.core.message.impl;

import com.selroria.core.message.IMessageDestination;

/**
 * The destinations of a message, kept as XML by the message; the program sends each message to one.
 */
public class MessageDestinationSet {

	/**
	 * MessageBoxService reads this back from the message's destination XML to address the
	 * delivery.
	 */
	private final IMessageDestination destination;

	public MessageDestinationSet(IMessageDestination destination) {
		this.destination = destination;
	}

	public IMessageDestination getDestination() {
		return destination;
	}
}
