/*
 * Holds one typed, qualified value of a contact together with its owning contact, a description
 * and the id of the sync source that gave it. The same fields serve both the store's item
 * interface and the exportable item interface: getQualifier and getItemQualifier return one field,
 * as do getData and getItemValue. The text forms go through IIdentityItem.Helper, while the
 * identity URI joins the item type to the value's normalised identity.
 */
package com.selroria.core.model;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;

/**
 * An item of a contact of the store, remembering the source that gave it.
 */
public class ContactDetailItem implements IExportableContactItem, IContactDetailItem {

	private final int id;
	private final String itemType;
	private final String itemQualifier;
	private IContactItemValue itemValue;
	private String description;
	private String sourceId;
	/**
	 * Transient, so serialisation leaves it out; the package-private setContact can set it
	 * afterwards.
	 */
	private transient Contact contact;

	public ContactDetailItem(Contact contact, int id, String itemType, String itemQualifier,
			IContactItemValue itemValue) {
		this.contact = contact;
		this.id = id;
		this.itemType = itemType;
		this.itemQualifier = itemQualifier;
		this.itemValue = itemValue;
	}

	public int getId() {
		return id;
	}

	public IExportableContact getContact() {
		return contact;
	}

	void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getItemType() {
		return itemType;
	}

	public String getItemQualifier() {
		return itemQualifier;
	}

	public IContactItemValue getItemValue() {
		return itemValue;
	}

	public void setItemValue(IContactItemValue itemValue) {
		this.itemValue = itemValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the id of the sync source that gave the item, or null for one the user made
	 */
	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getExtEntryId() {
		// No external entry id is kept for a store item, so this is always null.
		return null;
	}

	public String getQualifier() {
		return itemQualifier;
	}

	public IContactItemValue getData() {
		return itemValue;
	}

	public String toQualifiedString() {
		return IIdentityItem.Helper.toString(this);
	}

	public String getIdentityURIWithoutPrefix() {
		// Calls getIdentity on the value, so a null itemValue throws here; for a value whose
		// identity is "a b", an item of type "email" gives "email/a b".
		return itemType + "/" + itemValue.getIdentity();
	}

	public String toString() {
		return IIdentityItem.Helper.toString(this);
	}
}
