/*
 * Binds a contact's second e-mail slot to the property keys Email2Address, Email2AddressType,
 * Email2DisplayName and Email2EntryID. The getters and setters override protected hooks of
 * AbstractEmailAddressProcessor, so this class only supplies the keys. Each getter returns the
 * stored string, or null when the property is missing.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class Email2AddressProcessor extends AbstractEmailAddressProcessor {

	@Override protected String getEmailAddress(final ContactProperties item) {
		return item.get("Email2Address");
	}

	@Override protected String getAddressType(final ContactProperties item) {
		return item.get("Email2AddressType");
	}

	@Override protected String getDisplayName(final ContactProperties item) {
		return item.get("Email2DisplayName");
	}

	@Override protected void setEmailAddress(final ContactProperties item, final String address) {
		item.put("Email2Address", toString(address));
	}

	@Override protected void setAddressType(final ContactProperties item, final String addressType) {
		item.put("Email2AddressType", toString(addressType));
	}

	@Override protected void setDisplayName(final ContactProperties item, final String displayName) {
		item.put("Email2DisplayName", toString(displayName));
	}

	public String getEntryID(final ContactProperties item) {
		return item.get("Email2EntryID");
	}

	/**
	 * The entry ID is stored as Email2EntryID.
	 */
	public void setEntryID(final ContactProperties item, final String entryID) {
		item.put("Email2EntryID", toString(entryID));
	}

}
