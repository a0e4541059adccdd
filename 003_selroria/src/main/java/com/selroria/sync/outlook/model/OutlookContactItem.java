/*
 * Holds one value read from a contact, together with its type, optional qualifier and owning
 * contact. All four are fixed at construction; the entry ID is attached afterwards.
 */
package com.selroria.sync.outlook.model;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

public class OutlookContactItem implements IExternalContactItem {
	private final OutlookContact myContact;
	private final String myType;
	private final IContactItemValue myValue;
	private final String myQualifier;
	private String myEntryId;


	public OutlookContactItem(OutlookContact contact, String type, String qualifier, IContactItemValue value) {
		myContact = contact;
		myType = type;
		myQualifier = qualifier;
		myValue = value;
	}

	public IExternalContact getContact() {
		return myContact;
	}

	public String getItemType() {
		return myType;
	}
	
	@Override
	public String getItemQualifier() {
		return myQualifier;
	}

	@Override
	public IContactItemValue getItemValue() {
		return myValue;
	}

	@Override
	public String getExtEntryId() {
		return myEntryId;
	}
	
	/**
	 * Package-private, so only code in this package, such as OutlookContact, can attach the entry
	 * ID; otherwise it stays null.
	 */
	void setEntryId(String entryId) {
		myEntryId = entryId;
	}

	/**
	 * Descriptions are not kept: this getter returns null and the setter below discards its
	 * argument.
	 */
	public String getDescription() {
		return null;
	}

	public void setDescription(String description) {
	}
	
	@Override
	public String toString() {
		return IIdentityItem.Helper.toString(this);
	}
}
