/*
 * Holds one contact of the store: its detail items, its groups, and the id of its entry in each
 * sync source. Export code sets the current source with setExportSourceId, and the no-argument
 * entry-id accessors then read and write that source's id. The contact also keeps its link to a
 * peer, enrollment XML and whether an identiset was sent.
 */
package com.selroria.core.model;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A contact of the store with its items and groups, and the ids its entries have in the sync
 * sources.
 */
public class Contact implements IExportableContact, IContact {

	private final int id;
	private String personalIdentifier;
	private final List<ContactDetailItem> detailItems = new ArrayList<ContactDetailItem>();
	/**
	 * A linked set, so a group added twice is kept once, in the order it was first added.
	 */
	private final Set<String> groups = new LinkedHashSet<String>();
	private final Map<String, String> extEntryIds = new HashMap<String, String>();
	/**
	 * Kept with the contact and pre-incremented by addDetailItem. On a new contact the first two
	 * items get ids 1 and 2.
	 */
	private int lastItemId;
	/** The source an export is running for: its entry id is the one {@link #getExtEntryId()} gives. */
	private transient String exportSourceId;
	/** The XML of the {@link com.selroria.core.contact.IdentityLink} to the peer the contact is, or null. */
	private String identityLink;
	private String enrollmentXml;
	private boolean identisetSent;
	private transient boolean dirty;

	public Contact(int id) {
		this.id = id;
	}

	/**
	 * Runs after deserialization and points every item back at this contact.
	 */
	private Object readResolve() {
		for (ContactDetailItem item : detailItems) {
			item.setContact(this);
		}
		return this;
	}

	public int getId() {
		return id;
	}

	public String getPersonalIdentifier() {
		return personalIdentifier;
	}

	public void setPersonalIdentifier(String personalIdentifier) {
		this.personalIdentifier = personalIdentifier;
	}

	public Collection<ContactDetailItem> getDetailItems() {
		return detailItems;
	}

	public ContactDetailItem addDetailItem(String type, String qualifier,
			IContactItemValue value) {
		ContactDetailItem item = new ContactDetailItem(this, ++lastItemId, type, qualifier, value);
		detailItems.add(item);
		return item;
	}

	public IExportableContactItem[] getItems() {
		return detailItems.toArray(new IExportableContactItem[detailItems.size()]);
	}

	public String[] getGroups() {
		return groups.toArray(new String[groups.size()]);
	}

	public void addGroup(String group) {
		groups.add(group);
	}

	public String getExtEntryId(String sourceId) {
		return extEntryIds.get(sourceId);
	}

	public void setExtEntryId(String sourceId, String extEntryId) {
		extEntryIds.put(sourceId, extEntryId);
	}

	public void setExportSourceId(String sourceId) {
		this.exportSourceId = sourceId;
	}

	/**
	 * Before setExportSourceId is called, and after a reload (the field is transient), this looks
	 * up the null key, which HashMap allows.
	 */
	public String getExtEntryId() {
		return getExtEntryId(exportSourceId);
	}

	public void setExtEntryId(String extEntryId) {
		setExtEntryId(exportSourceId, extEntryId);
	}

	public String getIdentityLink() {
		return identityLink;
	}

	public void setIdentityLink(String identityLink) {
		this.identityLink = identityLink;
	}

	/**
	 * True exactly when an identity link is set.
	 */
	public boolean isEnrolled() {
		return identityLink != null;
	}

	public String getEnrollmentXml() {
		return enrollmentXml;
	}

	public void setEnrollmentXml(String enrollmentXml) {
		this.enrollmentXml = enrollmentXml;
	}

	public void setIdentisetSent(boolean sent) {
		this.identisetSent = sent;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public Collection<IContactDetailItem> getContactDetails() {
		// Returns a copy, so adding to it does not change the contact. getDetailItems returns the
		// live list.
		return new ArrayList<IContactDetailItem>(detailItems);
	}

	public String toString() {
		// Falls back to "#" and the id, e.g. "#7", when no personal identifier is set.
		return personalIdentifier == null ? "#" + id : personalIdentifier;
	}
}
