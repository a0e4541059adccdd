package com.selroria.core.identiset.impl;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;

import java.io.Serializable;

/**
 * An item of an identity set: one of the user's own items as sent to a peer, with the user's
 * signature over it.
 */
public class IdentityItem implements IIdentityItem, Serializable {

	/**
	 * equals and hashCode are Object's, so maps and sets tell items apart by instance. Changing
	 * serialVersionUID makes items serialized before unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** A flag: the user gave the item. */
	public static final int USER_INPUT = 1;

	protected IdentitySet myParent;
	private final String itemType;
	private final String itemQualifier;
	private final IContactItemValue itemValue;
	private int flags;
	private String description;
	/**
	 * Stays null unless setSignature is called; IdentisetSyncCreator sets it once the item is held
	 * by its set.
	 */
	private byte[] signature;

	public IdentityItem(IdentitySet identitySet, String itemType, IContactItemValue value) {
		this(identitySet, itemType, null, value);
	}

	public IdentityItem(IdentitySet identitySet, String itemType, String itemQualifier, IContactItemValue value) {
		this.myParent = identitySet;
		this.itemType = itemType;
		this.itemQualifier = itemQualifier;
		this.itemValue = value;
	}

	public IdentityItem(IdentitySet identitySet, IContactDetailItem item, boolean isUserInput) {
		this(identitySet, item.getItemType(), item.getQualifier(), item.getData());
		// Replaces any flags: USER_INPUT or none.
		flags = isUserInput ? USER_INPUT : 0;
	}

	public IdentitySet getIdentitySet() {
		return myParent;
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

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	/**
	 * @return the set, when it is an external contact; else null
	 */
	public IExternalContact getContact() {
		return myParent instanceof IExternalContact ? (IExternalContact) myParent : null;
	}

	public String getExtEntryId() {
		return null;
	}

	/**
	 * @return "type/qualifier: value"
	 */
	public String toString() {
		return IIdentityItem.Helper.toString(this);
	}
}
