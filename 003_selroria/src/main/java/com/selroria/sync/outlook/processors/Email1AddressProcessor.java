/*
 * Binds a contact's first e-mail slot to the property keys Email1Address, Email1AddressType,
 * Email1DisplayName and Email1EntryID. The getters and setters override protected hooks of
 * AbstractEmailAddressProcessor, so this class only supplies the keys. Each getter returns the
 * stored string, or null when the property is missing.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class Email1AddressProcessor extends AbstractEmailAddressProcessor {

	@Override protected String getEmailAddress(final ContactProperties item) {
		return item.get("Email1Address");
	}

	@Override protected String getAddressType(final ContactProperties item) {
		return item.get("Email1AddressType");
	}

	@Override protected String getDisplayName(final ContactProperties item) {
		return item.get("Email1DisplayName");
	}

	@Override protected void setEmailAddress(final ContactProperties item, final String address) {
		item.put("Email1Address", toString(address));
	}

	@Override protected void setAddressType(final ContactProperties item, final String addressType) {
		item.put("Email1AddressType", toString(addressType));
	}

	@Override protected void setDisplayName(final ContactProperties item, final String displayName) {
		item.put("Email1DisplayName", toString(displayName));
	}

	public String getEntryID(final ContactProperties item) {
		return item.get("Email1EntryID");
	}

	/**
	 * The entry ID is stored as Email1EntryID.
	 */
	public void setEntryID(final ContactProperties item, final String entryID) {
		item.put("Email1EntryID", toString(entryID));
	}

}
