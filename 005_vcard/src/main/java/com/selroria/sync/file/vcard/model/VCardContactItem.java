/*
 * Holds one field of a VCardContact: a back-reference to its contact, an item type, an optional
 * qualifier, a value and a description. AbstractItemProcessor.addItemToContact creates each one
 * and fills it through the setters before handing it to the contact.
 */
package com.selroria.sync.file.vcard.model;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

public class VCardContactItem implements
	IExternalContactItem {
	
	private VCardContact contact;
	private String type;
	private IContactItemValue value;
	private String qualifier;
	private String description;
	
	/**
	 * @return IExternalContact
	 */
	public IExternalContact getContact() {
		return contact;
	}
	/**
	 * @return String
	 */
	public String getItemType() {
		return type;
	}
	/**
	 * @return String
	 */
	public String getItemQualifier() {
		return qualifier;
	}	
	/**
	 * @return IContactItemValue
	 */
	public IContactItemValue getItemValue() {
		return value;
	}
	/**
	 * @return String
	 */
	public String getExtEntryId() {
		// Item entries do not have IDs.
		return null;
	}
	/**
	 * addItemToContact never sets the description, so it stays null unless setDescription is
	 * called.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setContact(VCardContact contact) {
		this.contact = contact;
	}
	public void setItemType(String type) {
		this.type = type;
	}
	public void setItemValue(IContactItemValue value) {
		this.value = value;
	}
	public void setItemQualifier(String qualifier) {
		this.qualifier = qualifier;
	}
	
	public String toString() {
		return IIdentityItem.Helper.toString(this);
	}

}
