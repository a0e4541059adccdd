/*
 * Holds one contact parsed from XML: its id, its personal identifier, its facet items and its
 * groups. The reader fills it through the setters and add methods, and callers read it back
 * through IExternalContact as newly built arrays.
 */
package com.selroria.sync.file.xml.model;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a contact read from an XML file.
 */
public class XmlContact implements IExternalContact {

	/* --------- fields ------------ */
	
	private String extEntryId;

	private String personalId;

	/**
	 * Items keep insertion order and may repeat.
	 */
	private final Collection<XmlContactItem> items =
										new ArrayList<XmlContactItem>();
	/**
	 * A set, so a group listed twice is kept once, and getGroups returns the groups in no fixed
	 * order.
	 */
	private final Set<String> groups = new HashSet<String>();

	/* --------- methods ------------ */

	public String getPersonalIdentifier() {
		return personalId;
	}

	public void setPersonalIdentifier(String newPersonalId) {
		this.personalId = newPersonalId;
	}

	public IExternalContactItem[] getItems() {
		return items.toArray(new IExternalContactItem[items.size()]);
	}

	public String getExtEntryId() {
		return extEntryId;
	}

	public String[] getGroups() {
		return groups.toArray(new String[groups.size()]);
	}

	/**
	 * Shows only the personal id, giving XmlContact@null when none was set.
	 */
	public String toString() {
		return this.getClass().getSimpleName()
				+ "@" + personalId;
	}

	/* ---------- agent methods ------ */

	public void addGroup(String group) {
		groups.add(group);
	}

	public void addContactItem(XmlContactItem item) {
		items.add(item);
	}

	/* ----------- internal access methods -------------- */

	public void setExtEntryId(String newExtEntryId) {
		this.extEntryId = newExtEntryId;
	}

}
