package com.selroria.common.dht;

import java.util.List;

/**
 * The peer network the nodes of the program reach each other through: a distributed table of
 * records and the delivery of messages to the node at an address. It is outside the program; an
 * implementation is registered on the extension point <code>com.selroria.core.peerNetwork</code>.
 */
public interface IPeerNetwork {

	/**
	 * Stores the value under the key, in place of the one stored before.
	 */
	void put(String key, String value);

	/**
	 * @return the values stored under the key; empty when there are none
	 */
	List<String> get(String key);

	/**
	 * Hands the message to the node reached at the address.
	 */
	void deliver(String address, String message);

	/**
	 * @return the messages delivered to the address since the last call, which the network forgets
	 */
	List<String> collect(String address);
}
