package com.selroria.common;

import com.selroria.xstream.XStreamConnector;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Who a message is sent from: the user's name and the identities the user is reached at.
 */
public class FromInformation {

	private final String name;
	private final Collection<IdentityAddress> addresses = new ArrayList<IdentityAddress>();

	public FromInformation(String name, Collection<IdentityAddress> addresses) {
		this.name = name;
		// The caller's elements are copied into this list, so later changes to the caller's
		// collection are not seen.
		this.addresses.addAll(addresses);
	}

	/**
	 * @return the {@link IdentityAddress}es of the sender
	 */
	public Collection getAddresses() {
		// This returns the list itself, so a change made through it changes the sender.
		return addresses;
	}

	/**
	 * @return true when the sender can be answered: it has an address
	 */
	public boolean isValid() {
		return !addresses.isEmpty();
	}

	public String toXml() {
		return XStreamConnector.getInstance().toXml(this);
	}

	/**
	 * @return "name &lt;first address&gt;", as a message shows its sender
	 */
	public String toString() {
		// Only the first address is shown; name "Ann" with addresses a@x and b@x gives "Ann
		// <a@x>", and a null name gives the address alone.
		String address = addresses.isEmpty() ? "" : addresses.iterator().next().getIdentity();
		return name == null ? address : name + " <" + address + ">";
	}
}
