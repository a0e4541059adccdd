/*
 * Immutable item of an external contact, whose owning contact, type, qualifier and value are set
 * once in the constructor. It carries no entry id or description: those getters return null, and
 * setDescription discards its argument.
 */
package com.selroria.sync.facebook.model;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

public class FacebookContactItem implements IExternalContactItem {

	private final FacebookContact myContact;
	private final String myType;
	private final IContactItemValue myValue;
	private final String myQualifier;

	public FacebookContactItem(FacebookContact aContact, String aType, String aQualifier, IContactItemValue aValue) {
		myContact = aContact;
		myType = aType;
		myQualifier = aQualifier;
		myValue = aValue;
	}

	public IExternalContact getContact() {
		return myContact;
	}

	public String getItemType() {
		return myType;
	}

	public String getItemQualifier() {
		return myQualifier;
	}

	public IContactItemValue getItemValue() {
		return myValue;
	}

	public String getExtEntryId() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public void setDescription(String aDescription) {
		// do nothing
	}

	public String toString() {
		// Formatting is delegated to the shared identity-item helper, so these items print the
		// same way as other identity items.
		return IIdentityItem.Helper.toString(this);
	}
}
