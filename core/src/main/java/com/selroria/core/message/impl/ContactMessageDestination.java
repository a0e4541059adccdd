package com.selroria.core.message.impl;

import com.selroria.core.message.IMessageDestination;

/**
 * A contact of the store a message goes to, at one of its identities.
 */
public class ContactMessageDestination implements IMessageDestination {

	private static final String PREFIX = "contact://";

	private final int id;
	private final String address;

	/**
	 * @param uri "contact://id/identity"
	 */
	public ContactMessageDestination(String uri) {
		String rest = uri.substring(PREFIX.length());
		id = Integer.parseInt(rest.substring(0, rest.indexOf('/')));
		address = rest.substring(rest.indexOf('/') + 1);
	}

	/**
	 * @return the id of the contact in the store of the node that sent the message
	 */
	public int getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * @return "contact://id/identity"
	 */
	public String toString() {
		return PREFIX + id + "/" + address;
	}
}
