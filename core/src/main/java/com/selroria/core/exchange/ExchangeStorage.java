/*
 * Keeps the publishing queue both in memory and in its XML file. add appends to the end with the
 * current time, delete removes an entry, and each of them rewrites the whole file at once. Every
 * public method holds the instance lock, so one caller can read a batch and delete its entries
 * while others add.
 */
package com.selroria.core.exchange;

import com.selroria.common.storage.StorageException;
import com.selroria.core.model.Contact;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The queue of contacts to publish to, kept in an XML file, oldest first.
 */
public class ExchangeStorage {

	private final File file;
	private final List<ExchangeEntry> entries;

	public ExchangeStorage(File file) throws StorageException {
		this.file = file;
		entries = XStreamConnector.getInstance().readList(file);
	}

	public synchronized int getEntryCount() {
		return entries.size();
	}

	/**
	 * @return the oldest entries, at most max
	 */
	public synchronized Collection<ExchangeEntry> nextEntries(int max) {
		// Copies the front of the list, so the caller can iterate while entries change; max 0
		// gives an empty batch, and max 5 with 3 queued gives all 3.
		return new ArrayList<ExchangeEntry>(entries.subList(0, Math.min(max, entries.size())));
	}

	public synchronized void add(Contact contact, Collection updates) throws StorageException {
		entries.add(new ExchangeEntry(contact.getId(), updates, System.currentTimeMillis()));
		// If the write throws, the new entry still stays in memory.
		flush();
	}

	public synchronized void delete(ExchangeEntry entry) throws StorageException {
		// Removal goes by identity, since ExchangeEntry has no equals of its own, so pass an entry
		// taken from nextEntries.
		entries.remove(entry);
		flush();
	}

	/**
	 * Called only by add and delete, with the lock already held.
	 */
	private void flush() throws StorageException {
		XStreamConnector.getInstance().write(file, entries);
	}
}
