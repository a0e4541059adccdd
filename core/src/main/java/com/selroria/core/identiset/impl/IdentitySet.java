package com.selroria.core.identiset.impl;

import com.selroria.core.contact.personacard.IPersonaCard;
import com.selroria.core.exchange.schema.SchemaData;
import com.selroria.core.identiset.IdentitySetData;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.sync.IExternalContactItem;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An identity set: the items a user sends a peer, each under an index that stays while the set
 * lives, with the persona cards that choose among them.
 */
public abstract class IdentitySet implements Serializable {

	private static final long serialVersionUID = 1L;

	protected boolean isProcessed;
	protected String invitationText;
	protected boolean isReciprocation;
	/** The {@link com.selroria.core.contact.personacard.IPersonaCard}s, holding item indices. */
	protected List myPersonaCards = new ArrayList();
	protected Collection badlySignedIdentities = new ArrayList();
	protected long version;
	/**
	 * Keys are IdentityItem instances compared by identity, so two equal items are two keys;
	 * addItem's compare flag is what keeps duplicates out. Iteration follows the HashMap, not
	 * index order.
	 */
	protected Map<IdentityItem, Integer> myItemsToIndicies = new HashMap<IdentityItem, Integer>();

	public IdentitySet() {
	}

	public IdentitySet(IdentitySetData data) {
		version = data.getVersion();
	}

	public boolean isProcessed() {
		return isProcessed;
	}

	public String getInvitationText() {
		return invitationText;
	}

	/**
	 * @return true when the set answers an invitation
	 */
	public boolean isReciprocation() {
		return isReciprocation;
	}

	public Collection getPersonaCards() {
		return myPersonaCards;
	}

	public Collection getBadlySignedIdentities() {
		return badlySignedIdentities;
	}

	public long getVersion() {
		return version;
	}

	public Map<IdentityItem, Integer> getItemsToIndicies() {
		return myItemsToIndicies;
	}

	/**
	 * Takes over the invitation or the answer to one.
	 */
	public void setSchemaData(SchemaData data) {
		invitationText = data.getInvitationText();
		isReciprocation = data.isReciprocation();
	}

	/**
	 * @return the item under the index, or null
	 */
	public IdentityItem getItemAt(int index) {
		// A linear scan; == compares the unboxed value.
		for (Map.Entry<IdentityItem, Integer> entry : myItemsToIndicies.entrySet()) {
			if (entry.getValue() == index) {
				return entry.getKey();
			}
		}
		return null;
	}

	public IIdentityItem[] getItems() {
		return myItemsToIndicies.keySet().toArray(new IIdentityItem[0]);
	}

	public IExternalContactItem[] getExternalItems() {
		return getItems();
	}

	/**
	 * Adds an item of the set's own kind made from the contact item.
	 * @return the number of items held
	 */
	public abstract int addContactItem(IContactDetailItem item, boolean isNew, boolean compare);

	/**
	 * Adds the item under the next index.
	 * @param isNew whether the item is new to the set's owner, which a subclass may note
	 * @param compare whether an equal item held (same type, qualifier and value) keeps it out
	 * @return the number of items held
	 */
	public int addItem(IdentityItem item, boolean isNew, boolean compare) {
		if (!compare || indexOf(item) < 0) {
			// The new index is one past the highest held: 0, 1 and 3 give 4; an empty set gives 0.
			// An index below the highest stays free after its item goes, while the highest is
			// taken again once its item is removed.
			int next = 0;
			for (int index : myItemsToIndicies.values()) {
				next = Math.max(next, index + 1);
			}
			myItemsToIndicies.put(item, next);
		}
		return myItemsToIndicies.size();
	}

	/**
	 * @return the index of the item held with the same type, qualifier and value, or -1
	 */
	int indexOf(IExternalContactItem item) {
		for (Map.Entry<IdentityItem, Integer> entry : myItemsToIndicies.entrySet()) {
			if (IIdentityItem.Helper.same(entry.getKey(), item)) {
				return entry.getValue();
			}
		}
		return -1;
	}

	/**
	 * Gives the item the contact item's details: its description.
	 */
	protected void copyDetails(IContactDetailItem detail, IdentityItem item) {
		item.setDescription(detail.getDescription());
	}

	/**
	 * Takes data that goes with the item, such as a picture; the set does not keep it.
	 */
	protected void addAttachment(byte[] attachment, IdentityItem item) {
	}

	/**
	 * Removes the item whose "type/qualifier: value" is given, from the set and its persona cards.
	 */
	public void removeItem(String qualifiedString) {
		// The iterator's remove keeps the loop valid; every item matching the string is removed,
		// not only the first.
		for (Iterator<Map.Entry<IdentityItem, Integer>> it = myItemsToIndicies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<IdentityItem, Integer> entry = it.next();
			if (IIdentityItem.Helper.toString(entry.getKey()).equals(qualifiedString)) {
				// The index is passed as an Integer, so a List of indices drops that value rather
				// than the element at that position.
				for (Object card : myPersonaCards) {
					((IPersonaCard) card).getItemIndices().remove(entry.getValue());
				}
				it.remove();
			}
		}
	}

	/**
	 * @return what the signature of the item is over: its type, qualifier and value
	 */
	public byte[] getSignedData(IdentityItem item) {
		// With type t, no qualifier and identity v, the data is "t/null: v" in UTF-8, since a null
		// qualifier concatenates as "null". Changing this text makes signatures made earlier no
		// longer check.
		return (item.getItemType() + "/" + item.getItemQualifier() + ": " + item.getItemValue().getIdentity())
				.getBytes(StandardCharsets.UTF_8);
	}
}
