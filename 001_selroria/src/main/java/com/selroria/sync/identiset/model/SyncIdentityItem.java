/*
 * Identity item that can also act as an item of an external contact during sync. Its parent is
 * expected to be a SyncIdentitySet, which getContact casts to the external contact. Items carry no
 * external entry id of their own; that id is kept on the owning set.
 */
package com.selroria.sync.identiset.model;

import com.selroria.core.identiset.impl.IdentityItem;
import com.selroria.core.identiset.impl.IdentitySet;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.io.Serializable;

public class SyncIdentityItem extends IdentityItem implements
		IExternalContactItem, Serializable {

	private static final long serialVersionUID = 5816338025605736742L;

	public SyncIdentityItem(final IdentitySet identitySet, final String network,
			final IContactItemValue value) {
		super(identitySet, network, value);
	}

	public SyncIdentityItem(final IdentitySet identitySet, final String network,
			final String itemType, final IContactItemValue value) {
		super(identitySet, network, itemType, value);
	}

	public SyncIdentityItem(final IdentitySet identitySet,
			final IContactDetailItem item, final boolean isUserInput) {
		super(identitySet, item, isUserInput);
	}

	/**
	 * Creates external item out of conventional identity item
	 * 
	 * @param identitySet the set the copy belongs to
	 * @param item
	 */
	public SyncIdentityItem(final IdentitySet identitySet, final IdentityItem item) {
		// Passes the source's type, qualifier and value to the four-argument constructor; the
		// remaining state is not a constructor argument, so it has to be set after the super call.
		super(identitySet, item.getItemType(), item.getItemQualifier(), item
				.getItemValue());
		// copy flags, description and signature
		setFlags(item.getFlags());
		setDescription(item.getDescription());
		setSignature(item.getSignature());

	}

	@Override
	public String getExtEntryId() {
		// Always null; the entry id lives on the owning SyncIdentitySet instead.
		return null;
	}

	@Override
	public String toString() {
		// Uses the Helper form with false, while toQualifiedString keeps the inherited
		// IdentityItem text, so both renderings stay available.
		return IIdentityItem.Helper.toString(this, false);
	}

	public String toQualifiedString() {
		return super.toString();
	}

	@Override
	public IExternalContact getContact() {
		// The cast succeeds when the parent is a SyncIdentitySet, which implements
		// IExternalContact; a parent of another kind throws ClassCastException.
		return (IExternalContact) myParent;
	}

}
