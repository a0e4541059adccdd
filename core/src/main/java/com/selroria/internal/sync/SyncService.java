package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.core.model.Util;
import com.selroria.sync.DepositException;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IExternalMessagingContact;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.IMessagingAddressHarvest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Imports the contacts of a sync source into the store, and exports the store's contacts to it.
 */
public class SyncService {

	/** How long an importer may take to fetch, in milliseconds. */
	public static final long FETCH_TIMEOUT = 5 * 60 * 1000;

	/**
	 * Fetches the source's contacts and merges each into the store's contact it matches, or into
	 * a new one. The store is written only when the whole import went through.
	 * @return the number of contacts merged
	 */
	public static int importContacts(ContactStore store, ISyncSource source, IProgressPresenter progress)
			throws FetchException, MergeException, StorageException {
		// Also thrown when the external source cannot be made, since null is not importable.
		if (!(source.getSyncSource() instanceof IImportableExternalContactSource)) {
			throw new FetchException("sync.error.configuration", "Contacts cannot be imported from " + source.getName());
		}
		IImportableExternalContactSource external = (IImportableExternalContactSource) source.getSyncSource();
		IImportStrategy strategy = external.getImportStrategy();
		IExternalContactsImporter importer = external.createImporter();
		Collection<? extends IExternalContact> fetched;
		source.getSyncState().setSyncMode(ISyncState.MODE_IMPORT);
		// Left failed if fetching or merging throws, since only finished sets it back to ok.
		source.getSyncState().setSyncStatus(ISyncState.STATUS_FAILED);
		try {
			// The importer is disposed whether the fetch succeeds or throws.
			fetched = importer.fetch(FETCH_TIMEOUT, progress);
		} finally {
			importer.dispose();
		}
		int count = 0;
		for (IExternalContact externalContact : fetched) {
			Contact target = findMatch(store, source, strategy, externalContact);
			ContactMerger merger = new ContactMerger(source, externalContact);
			if (target == null) {
				target = store.createContact();
			} else if (strategy.ignoreFullMatches() && merger.isFullMatch(target)) {
				continue;
			}
			// A null resolver keeps the fetched values of replaced items.
			merger.merge(target, null, null);
			count++;
		}
		// Reached only when every merge went through; a MergeException leaves the store unwritten.
		store.flush();
		finished(source);
		return count;
	}

	/**
	 * @return the store's contact that stands for the fetched one: the one linked to its entry in
	 *         the source, else, as the strategy allows, one with the same personal identifier or one
	 *         sharing an item that identifies a person (an e-mail address), if not linked to another
	 *         entry of the source; null when none does
	 */
	static Contact findMatch(ContactStore store, ISyncSource source, IImportStrategy strategy,
			IExternalContact externalContact) {
		String sourceId = String.valueOf(source.getId());
		String personalId = externalContact.getPersonalIdentifier();
		// An entry id link wins over every other match, whatever the strategy says.
		for (Contact contact : store.getContacts()) {
			if (externalContact.getExtEntryId() != null
					&& externalContact.getExtEntryId().equals(contact.getExtEntryId(sourceId))) {
				return contact;
			}
		}
		if (strategy.matchContactByPersonalIdentifier() && personalId != null) {
			for (Contact contact : store.getContacts()) {
				// Only contacts not yet linked to this source qualify, so one store contact never
				// stands for two entries of the source; the comparison ignores case.
				if (contact.getExtEntryId(sourceId) == null
						&& personalId.equalsIgnoreCase(contact.getPersonalIdentifier())) {
					return contact;
				}
			}
		}
		if (strategy.matchContactByContactItems()) {
			for (Contact contact : store.getContacts()) {
				for (IExternalContactItem item : externalContact.getItems()) {
					// Only identity items with a value count, so sharing a mere type or an empty
					// item never joins two contacts.
					if (contact.getExtEntryId(sourceId) == null
							&& Util.isIdentity(item.getItemType())
							&& item.getItemValue() != null && !item.getItemValue().isNull()
							&& ContactMerger.findSame(contact, item) != null) {
						return contact;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Hands the store's contacts to the source's exporter, and keeps the entry ids it links them to.
	 * @return the exporter's status, or null when the export was not confirmed
	 */
	public static IStatus exportContacts(final ContactStore store, ISyncSource source, IProgressPresenter progress)
			throws DepositException, StorageException {
		final String sourceId = String.valueOf(source.getId());
		// For a SyncSource this is true unless the external source is exportable, so the cast
		// below holds.
		if (source.isReadOnly()) {
			throw new DepositException("sync.error.configuration", "Contacts cannot be exported to " + source.getName());
		}
		IExportableExternalContactSource external = (IExportableExternalContactSource) source.getSyncSource();
		IExportStrategy strategy = external.getExportStrategy();
		IExternalContactsExporter exporter = external.createExporter();
		if (exporter == null) {
			throw new DepositException("sync.error.configuration", "Cannot export to " + source.getName());
		}
		source.getSyncState().setSyncMode(ISyncState.MODE_EXPORT);
		// Left failed if the export is refused or throws.
		source.getSyncState().setSyncStatus(ISyncState.STATUS_FAILED);
		try {
			// Declining the confirmation returns null without writing the store; the exporter is
			// still disposed.
			if (strategy.shouldWarnWhenExport() && !exporter.confirmExport(strategy)) {
				return null;
			}
			Collection<IExportableContact> contacts = new ArrayList<IExportableContact>();
			for (Contact contact : store.getContacts()) {
				// Tells each contact which source it is being exported to before the exporter
				// reads it.
				contact.setExportSourceId(sourceId);
				contacts.add(contact);
			}
			IStatus status = exporter.deposit(contacts, strategy, new IExternalContactsExporter.IExtEntryIdRecorder() {
				// Called by the exporter for each contact it deposited; the contact is linked to
				// the entry so the next import finds it.
				public void link(int contactId, String extEntryId) {
					for (Contact contact : store.getContacts()) {
						if (contact.getId() == contactId) {
							contact.setExtEntryId(sourceId, extEntryId);
						}
					}
				}
			}, progress);
			// Entry ids recorded by link are kept only if this flush succeeds.
			store.flush();
			finished(source);
			return status;
		} finally {
			exporter.dispose();
		}
	}

	/**
	 * Collects the addresses of the correspondents of the source's messages.
	 * @return the correspondents, each with its address and the number of messages it was found in
	 */
	public static Collection<? extends IExternalMessagingContact> harvestAddresses(SyncSource source,
			IProgressPresenter progress) throws FetchException {
		SourceType type = SourceTypeRegistry.getType(source.getType());
		if (type == null || type.getHarvestFactory() == null) {
			throw new FetchException("sync.error.configuration", source.getName() + " has no messages to harvest");
		}
		IMessagingAddressHarvest harvest = type.getHarvestFactory().createHarvest(source.getType(),
				source.getName(), source.getConfig());
		try {
			// The first argument is passed as zero.
			return harvest.harvest(0, progress);
		} finally {
			harvest.dispose();
		}
	}

	/**
	 * Called only after the store was flushed.
	 */
	private static void finished(ISyncSource source) {
		source.getSyncState().setSyncStatus(ISyncState.STATUS_OK);
		// The token is the local time the sync finished, such as 2024-01-31 17:05:00.
		source.getSyncState().setSyncToken(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}
}
