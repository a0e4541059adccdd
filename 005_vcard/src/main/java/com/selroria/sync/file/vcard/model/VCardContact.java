/*
 * Holds one contact read from a vCard file: an identifier, an external entry id, its items in the
 * order they were added, and a set of group names. Processors fill it through addContactItem and
 * addGroup, and sync code reads it back through the IExternalContact getters.
 */
package com.selroria.sync.file.vcard.model;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class VCardContact implements IExternalContact {
	
	private String personalId;
	private String extEntryId;

	/**
	 * Kept in insertion order; getItems copies it into a fresh array on each call, so callers that
	 * change the array do not change the contact.
	 */
	private final Collection<VCardContactItem> items = 
    	new ArrayList<VCardContactItem>();
		
	/**
	 * A set, so adding the same group twice keeps one copy, and getGroups returns the groups in no
	 * fixed order.
	 */
	private final Set<String> groups = new HashSet<String>();
	
	/**
	 * @return String
	 */
	public String getPersonalIdentifier() {
		return personalId;
	}
	public void setPersonalIdentifier(String id) {
		this.personalId = id;
	}
	
	/**
	 * @return IExternalContactItem[]
	 */
	public IExternalContactItem[] getItems() {
		return items.toArray(new IExternalContactItem[items.size()]);
	}
	
	/**
	 * @return String
	 */
	public String getExtEntryId() {
		return extEntryId;
	}

	/**
	 * @return String[]
	 */
	public String[] getGroups() {
		return groups.toArray(new String[groups.size()]);
	}
	

	/**
	 * Debug string.
	 */
	public String toString() {
		return getClass().getSimpleName() + "@" + personalId;
	}
	
	public void addGroup(String group) {
		groups.add(group);
	}
	
	/**
	 * Does not set the item's back-reference to this contact;
	 * AbstractItemProcessor.addItemToContact sets it before calling here.
	 */
	public void addContactItem(VCardContactItem item) {
		items.add(item);
	}
	
	public void setExtEntryId(String id) {
		this.extEntryId = id;
	}
	
}
