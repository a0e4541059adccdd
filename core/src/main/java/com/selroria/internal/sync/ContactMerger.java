package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.MergeActionCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Merges the items of a contact fetched from a source into a contact of the store, as the
 * source's import strategy says.
 */
public class ContactMerger {

	/**
	 * The id, as a decimal string, keys this source's entry ids and marks the items it owns in the
	 * target.
	 */
	private final ISyncSource source;
	/**
	 * The fetched contact, merged as a whole by each call of merge.
	 */
	private final IExternalContact externalContact;

	public ContactMerger(ISyncSource source, IExternalContact externalContact) {
		this.source = source;
		this.externalContact = externalContact;
	}

	/**
	 * @return true when the target holds every item of the fetched contact
	 */
	public boolean isFullMatch(Contact target) {
		for (IExternalContactItem item : externalContact.getItems()) {
			if (IContactItemValue.Helper.isNotNull(item.getItemValue()) && findSame(target, item) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the fetched items the target lacks. A fetched item whose type and qualifier the target
	 * holds from the same source with another value replaces that value when the strategy gives
	 * the source priority, and is added beside it otherwise.
	 * @param resolver picks the text of a replaced value; null keeps the fetched text
	 * @param progress told of each merged item; may be null
	 */
	public void merge(Contact target, ValueResolver resolver, IProgressPresenter progress)
			throws MergeException {
		try {
			// The cast holds when the caller has checked that the external source is importable,
			// as SyncService.importContacts does.
			IImportStrategy strategy = ((IImportableExternalContactSource) source.getSyncSource())
					.getImportStrategy();
			String sourceId = String.valueOf(source.getId());
			// An identifier the target already has is never overwritten.
			if (target.getPersonalIdentifier() == null) {
				target.setPersonalIdentifier(externalContact.getPersonalIdentifier());
			}
			// Linking the target to the fetched entry lets the next import find it by entry id
			// before any other match.
			if (externalContact.getExtEntryId() != null) {
				target.setExtEntryId(sourceId, externalContact.getExtEntryId());
			}
			for (String group : externalContact.getGroups()) {
				target.addGroup(group);
			}
			// The target items this call has added or updated: they are never taken over a second
			// time, and they survive the deletion step.
			Collection<ContactDetailItem> merged = new ArrayList<ContactDetailItem>();
			for (IExternalContactItem item : externalContact.getItems()) {
				IContactItemValue value = item.getItemValue();
				if (!IContactItemValue.Helper.isNotNull(value)) {
					continue;
				}
				// An item the target already holds with an equal value is reused, so importing the
				// same contact again adds nothing.
				ContactDetailItem mergedItem = findSame(target, item);
				// Replacing a value happens only under source priority; any other merge action
				// adds a second item beside the old one.
				if (mergedItem == null && strategy.getDefaultMergeActionCode() == MergeActionCode.EXTERNAL_PRIORITY) {
					mergedItem = findOwned(target, item, sourceId, merged);
					if (mergedItem != null) {
						// With a null resolver the fetched value is kept as it is.
						mergedItem.setItemValue(resolver == null ? value
								: IContactItemValue.Helper.recreate(resolver.pickValue(item.getItemType(),
										value.toXml(), source.getId())));
					}
				}
				if (mergedItem == null) {
					mergedItem = target.addDetailItem(item.getItemType(), item.getItemQualifier(), value);
					// The new item is marked with this source so later imports can replace or
					// delete it.
					mergedItem.setSourceId(sourceId);
				}
				if (item.getDescription() != null) {
					mergedItem.setDescription(item.getDescription());
				}
				merged.add(mergedItem);
				if (progress != null) {
					progress.worked(1);
				}
			}
			// Runs only after every fetched item is merged, so it removes just the items of this
			// source that the fetched contact no longer holds.
			if (strategy.shouldDeleteNonexistentOwnedItems()) {
				for (Iterator<ContactDetailItem> it = target.getDetailItems().iterator(); it.hasNext();) {
					ContactDetailItem item = it.next();
					if (sourceId.equals(item.getSourceId()) && !merged.contains(item)) {
						it.remove();
					}
				}
			}
		} catch (RuntimeException e) {
			throw new MergeException("Cannot merge " + externalContact, e);
		}
	}

	/**
	 * @return the target's item of the same type and qualifier with an equal value, or null
	 */
	static ContactDetailItem findSame(Contact target, IExternalContactItem item) {
		// Returns the first equal item, so of several equal items only the first is ever reused.
		for (ContactDetailItem candidate : target.getDetailItems()) {
			if (IIdentityItem.Helper.same(candidate, item)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Finds an item of the same type and qualifier that this source owns and this merge has not
	 * yet used, so two fetched items of one facet take two owned items.
	 */
	private static ContactDetailItem findOwned(Contact target, IExternalContactItem item, String sourceId,
			Collection<ContactDetailItem> merged) {
		for (ContactDetailItem candidate : target.getDetailItems()) {
			if (IIdentityItem.Helper.sameFacet(candidate, item) && sourceId.equals(candidate.getSourceId())
					&& !merged.contains(candidate)) {
				return candidate;
			}
		}
		return null;
	}
}
