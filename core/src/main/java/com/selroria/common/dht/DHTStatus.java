package com.selroria.common.dht;

/**
 * Whether the peer network can be reached.
 */
public enum DHTStatus {
	/**
	 * PeerNetwork.getStatus gives ONLINE whenever an implementation is registered.
	 */
	ONLINE,
	OFFLINE
}
