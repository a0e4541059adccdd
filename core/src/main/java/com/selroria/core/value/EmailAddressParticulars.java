/*
 * Holds an e-mail address with an address type and an auto-update address; only the address is
 * displayed, so only the address feeds the identity and isNull.
 */
package com.selroria.core.value;

/**
 * An e-mail address with its address type (SMTP, EX...).
 */
public class EmailAddressParticulars extends AbstractContactItemValue {

	private final String emailAddress;
	private final String addressType;
	private final String autoUpdateAddress;

	public EmailAddressParticulars(String emailAddress) {
		// The one-argument form leaves the type and the auto-update address null.
		this(emailAddress, null, null);
	}

	public EmailAddressParticulars(String emailAddress, String addressType, String autoUpdateAddress) {
		this.emailAddress = emailAddress;
		this.addressType = addressType;
		this.autoUpdateAddress = autoUpdateAddress;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getDisplayValue() {
		return emailAddress;
	}
}
