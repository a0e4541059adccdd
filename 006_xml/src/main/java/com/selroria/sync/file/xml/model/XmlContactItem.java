/*
 * Holds one facet of a contact parsed from XML: its type, qualifier, value, description and a link
 * back to the owning XmlContact. The reader fills it through the setters, and callers read it
 * through IExternalContactItem; getExtEntryId always returns null.
 */
package com.selroria.sync.file.xml.model;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

/**
 * Represents a contact item in the flat file.
 */
public class XmlContactItem implements IExternalContactItem {

	/* --------- fields ------------ */

	private XmlContact contact;

	/**
	 * Taken from the facet type attribute; the reader drops items whose type fails its null check.
	 */
	private String type;
	/**
	 * Recreated from the value element text; null when the facet had no value element.
	 */
	private IContactItemValue value;
	/**
	 * Null when the facet has no qualifier attribute.
	 */
	private String qualifier;
	private String description;

	/* --------- methods ------------ */

	/*
	 * @see com.selroria.sync.IExternalContactItem#getContact()
	 */
	public IExternalContact getContact() {
		return contact;
	}

	/*
	 * @see com.selroria.sync.IExternalContactItem#getItemType()
	 */
	public String getItemType() {
		return type;
	}

	/*
	 * @see com.selroria.sync.IExternalContactItem#getItemQualifier()
	 */
	public String getItemQualifier() {
		return qualifier;
	}

	/*
	 * @see com.selroria.sync.IExternalContactItem#getItemValue()
	 */
	public IContactItemValue getItemValue() {
		return value;
	}

	/*
	 * @see com.selroria.sync.IExternalContactItem#getExtEntryId()
	 */
	public String getExtEntryId() {
		// file sources may not need this identifier
		return null;
	}

	/*
	 * @see com.selroria.sync.IExternalContactItem#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The reader calls this only for the items it keeps.
	 */
	public void setContact(XmlContact xmlContact) {
		this.contact = xmlContact;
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

	/**
	 * Delegates formatting to IIdentityItem.Helper.toString.
	 */
	public String toString() {
		return IIdentityItem.Helper.toString(this);
	}

}
