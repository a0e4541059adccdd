/*
 * Holds the configured sources read from one file, and writes the whole list back after each add
 * or remove.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.NamedEntry;
import com.selroria.common.storage.StorageException;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.List;

/**
 * The sync sources the user set up, kept in an XML file.
 */
public class SyncSources {

	private final File file;
	private final List<SyncSource> sources;

	public SyncSources(File file) throws StorageException {
		this.file = file;
		sources = XStreamConnector.getInstance().readList(file);
	}

	/**
	 * This is the live list, so changes made through it reach the file only when flush runs.
	 */
	public List<SyncSource> getSources() {
		return sources;
	}

	public SyncSource add(String type, String name, String config) throws StorageException {
		SyncSource source = new SyncSource(NamedEntry.nextId(sources), type, name, config);
		sources.add(source);
		flush();
		return source;
	}

	public void remove(SyncSource source) throws StorageException {
		// A source that is not in the list leaves the list unchanged, but the file is still
		// rewritten.
		sources.remove(source);
		flush();
	}

	public void flush() throws StorageException {
		XStreamConnector.getInstance().write(file, sources);
	}
}
