/*
 * External contact built from one profile. The entry id is fixed at construction, the personal
 * identifier can be changed, and the item and group collections are supplied later through
 * setters. The getters copy those collections into new arrays and give an empty array while a
 * collection is unset.
 */
package com.selroria.sync.facebook.model;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.util.Collection;

public class FacebookContact implements IExternalContact {

	private final String myEntryId;
	private String myPersonalIdentifier;
	private Collection<FacebookContactItem> myItems;
	private Collection<String> myGroups;

	public FacebookContact(String aPersonalIdentifier, String aEntryId) {
		myPersonalIdentifier = aPersonalIdentifier;
		myEntryId = aEntryId;
	}

	public String getPersonalIdentifier() {
		return myPersonalIdentifier;
	}

	public void setPersonalIdentifier(String aPersonalIdentifier) {
		myPersonalIdentifier = aPersonalIdentifier;
	}

	public String getExtEntryId() {
		return myEntryId;
	}

	/**
	 * The array is typed as IExternalContactItem, so callers see the interface rather than the
	 * Facebook item class.
	 */
	public IExternalContactItem[] getItems() {
		return((myItems == null)
			? new IExternalContactItem[0] : myItems.toArray(new IExternalContactItem[0]) );
	}

	public void setItems(Collection<FacebookContactItem> anItems) {
		myItems = anItems;
	}

	public String[] getGroups() {
		return (myGroups == null)
			? new String[0] : myGroups.toArray(new String[myGroups.size()]);
	}

	public void setGroups(Collection<String> aGroups) {
		myGroups = aGroups;
	}

	public String toString() {
		// String.valueOf prints a null entry id as "null" instead of throwing; entry 7 with
		// identifier abc gives 7@abc.
		return new StringBuilder(String.valueOf(myEntryId)).append("@").append(myPersonalIdentifier).toString();
	}
}
