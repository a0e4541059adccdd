package com.selroria.core.contact;

import com.selroria.xstream.XStreamConnector;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The identities of the peer a contact is linked to, kept as XML by the contact.
 */
public class IdentityLink {

	/**
	 * A set, so adding an identity twice keeps one copy; hasIdentity matches the exact string.
	 */
	private final Set<String> identities = new LinkedHashSet<String>();

	public void addIdentity(String identity) {
		identities.add(identity);
	}

	public boolean hasIdentity(String identity) {
		return identities.contains(identity);
	}

	public String toXml() {
		return XStreamConnector.getInstance().toXml(this);
	}
}
