/*
 * Binds a contact's third e-mail slot to the property keys Email3Address, Email3AddressType,
 * Email3DisplayName and Email3EntryID. The getters and setters override protected hooks of
 * AbstractEmailAddressProcessor, so this class only supplies the keys. Each getter returns the
 * stored string, or null when the property is missing.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class Email3AddressProcessor extends AbstractEmailAddressProcessor {

	@Override protected String getEmailAddress(final ContactProperties item) {
		return item.get("Email3Address");
	}

	@Override protected String getAddressType(final ContactProperties item) {
		return item.get("Email3AddressType");
	}

	@Override protected String getDisplayName(final ContactProperties item) {
		return item.get("Email3DisplayName");
	}

	@Override protected void setEmailAddress(final ContactProperties item, final String address) {
		item.put("Email3Address", toString(address));
	}

	@Override protected void setAddressType(final ContactProperties item, final String addressType) {
		item.put("Email3AddressType", toString(addressType));
	}

	@Override protected void setDisplayName(final ContactProperties item, final String displayName) {
		item.put("Email3DisplayName", toString(displayName));
	}

	public String getEntryID(final ContactProperties item) {
		return item.get("Email3EntryID");
	}

	/**
	 * The entry ID is stored as Email3EntryID.
	 */
	public void setEntryID(final ContactProperties item, final String entryID) {
		item.put("Email3EntryID", toString(entryID));
	}

}
