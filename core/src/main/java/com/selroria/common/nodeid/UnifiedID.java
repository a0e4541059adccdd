package com.selroria.common.nodeid;

/**
 * An identity in the one spelling every node uses for it: trimmed and in lower case.
 */
public class UnifiedID {

	private final String id;

	private UnifiedID(String id) {
		this.id = id;
	}

	public static UnifiedID parse(String identity) {
		return new UnifiedID(identity.trim().toLowerCase());
	}

	public String toString() {
		return id;
	}
}
