package com.selroria.common.dht.records;

/**
 * A record of the peer network's table, stored under its key.
 */
public class DhtRecord {

	private final String key;

	/**
	 * The key never changes after construction, and SignedRecord signs over it.
	 */
	public DhtRecord(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
