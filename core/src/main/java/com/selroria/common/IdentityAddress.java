package com.selroria.common;

/**
 * One identity a person is reached at, such as an e-mail address.
 */
public class IdentityAddress {

	private final String identity;

	/**
	 * The identity is kept as given, neither trimmed nor lower-cased.
	 */
	public IdentityAddress(String identity) {
		this.identity = identity;
	}

	public String getIdentity() {
		return identity;
	}
}
