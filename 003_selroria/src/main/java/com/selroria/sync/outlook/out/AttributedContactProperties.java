package com.selroria.sync.outlook.out;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * The properties of one contact being exported, with the local contact id and the Outlook EntryID,
 * which the writer puts in the contact's attributes.
 */
public class AttributedContactProperties extends ContactProperties {
	/**
	 * The local contact id is fixed at construction, and the EntryID stays null until setEntryId
	 * is called.
	 */
	private final int id;
	private String entryId;

	public AttributedContactProperties(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
}
