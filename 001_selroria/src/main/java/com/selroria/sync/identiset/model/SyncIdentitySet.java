/*
 * Identity set that also serves as an external contact during sync, and expects its items to be
 * SyncIdentityItem instances. A set starts empty, from IdentitySetData, or as a copy of a plain
 * IdentitySet, which rewraps every item as a SyncIdentityItem owned by the copy. Items are then
 * added through addContactItem, insertItem or insertItemWithData. The first new item inserted
 * while no entry id is known supplies both the entry id and the personal identifier. getItemAt and
 * getItems cast stored items to SyncIdentityItem, so an item of any other kind would fail those
 * casts.
 */
package com.selroria.sync.identiset.model;

import com.selroria.core.identiset.IdentitySetData;
import com.selroria.core.identiset.impl.IdentityItem;
import com.selroria.core.identiset.impl.IdentitySet;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class SyncIdentitySet extends IdentitySet implements IExternalContact,
		Serializable {

	private static final long serialVersionUID = -4440158768337096054L;

	public SyncIdentitySet() {
	}

	public SyncIdentitySet(final IdentitySetData orig) {
		super(orig);
	}

	/**
	 * Creates external set out of identiset
	 * 
	 * @param identitySet
	 */
	public SyncIdentitySet(final IdentitySet identitySet) {
		// Copies the source's state field by field; the persona card list goes into a new
		// ArrayList, so adding or removing cards here leaves the source's list unchanged.
		isProcessed = identitySet.isProcessed();
		invitationText = identitySet.getInvitationText();
		isReciprocation = identitySet.isReciprocation();
		myPersonaCards = new ArrayList<>(
				identitySet.getPersonaCards());
		badlySignedIdentities = identitySet.getBadlySignedIdentities();
		version = identitySet.getVersion();
		// copy items
		final Set<Map.Entry<IdentityItem, Integer>> entries = identitySet.getItemsToIndicies()
				.entrySet();

		// Each item is rewrapped with this set as parent and keeps its original index, so no item
		// object is shared with the source.
		for (final Map.Entry<IdentityItem, Integer> entry : entries) {
			myItemsToIndicies
					.put(new SyncIdentityItem(this, entry.getKey()), entry.getValue());
		}

	}

	/**
	 * Null until set directly or until setEntryId copies the entry id into it.
	 */
	private String myPersonalIdentifier;

	public String getPersonalIdentifier() {
		return myPersonalIdentifier;
	}

	public void setPersonalIdentifier(final String personalIdentifier) {
		myPersonalIdentifier = personalIdentifier;
	}

	@Override
	public IExternalContactItem[] getExternalItems() {

		// Keys of the item-to-index map; an empty set gives a zero-length array.
		return myItemsToIndicies.keySet().toArray(new SyncIdentityItem[0]);
	}

	/**
	 * Null until the first new item is inserted; see insertItem.
	 */
	private String myEntryId;

	@Override
	public String getExtEntryId() {
		return myEntryId;
	}

	@Override
	public String[] getGroups() {
		return new String[0];
	}

	/**
	 * Throws ClassCastException if the item at index is not a SyncIdentityItem.
	 */
	public SyncIdentityItem getSyncItem(final int index) {
		return (SyncIdentityItem) super.getItemAt(index);
	}

	/**
	 * isNew doubles as the user-input flag of the new item. The description is set explicitly,
	 * then copyDetails runs, and only then does insertItem add the item and possibly record the
	 * entry id.
	 */
	public int addContactItem(final IContactDetailItem item,
			final boolean isNew, final boolean compare) {
		final SyncIdentityItem identityItem = new SyncIdentityItem(this, item,
				isNew);
		identityItem.setDescription(item.getDescription());

		copyDetails(item, identityItem);

		return insertItem(identityItem, isNew, compare);
	}

	public int insertItem(final SyncIdentityItem identityItem,
			final boolean isNew, final boolean compare) {
		// The value from addItem is returned unchanged.
		final int n_items = super.addItem(identityItem, isNew, compare);
		// Only new items count, and only the first one: once myEntryId is non-null, later new
		// items leave it alone.
		final boolean need_note_entryid = isNew && myEntryId == null;
		if (need_note_entryid) {
			// note the id of the first item added
			setEntryId(identityItem);
		}
		return n_items;
	}

	public int insertItemWithData(final SyncIdentityItem identityItem,
			final boolean isNew, final boolean compare, final byte[] attachment) {
		final int n_items = insertItem(identityItem, isNew, compare);

		// A null or zero-length attachment is skipped; the item is inserted either way, before any
		// attachment is added.
		if (attachment != null && attachment.length > 0) {
			addAttachment(attachment, identityItem);
		}

		return n_items;
	}

	private void setEntryId(final IIdentityItem identityItem) {
		assert identityItem != null;
		// Overwrites any personal identifier set earlier with the same identity value.
		myEntryId = identityItem.getItemValue().getIdentity();
		myPersonalIdentifier = myEntryId;
	}

	public static SyncIdentitySet fromIdentitySet(
			final IdentitySet identitySet) {
		return new SyncIdentitySet(identitySet);
	}

	private int correlator;

	public void setCorrelator(final int cr) {
		correlator = cr;
	}

	public int getCorrelator() {
		return correlator;
	}

	@Override
	public IdentityItem getItemAt(final int index) {
		// Routes through getSyncItem, so callers get a SyncIdentityItem or a ClassCastException.
		return getSyncItem(index);
	}

	@Override
	public IIdentityItem[] getItems() {
		// Works because getExternalItems returns a SyncIdentityItem array.
		return (IIdentityItem[]) this.getExternalItems();
	}
}
