/*
 * Holds the message box's messages in memory and writes them all to one XML file when flushed.
 */
package com.selroria.core.messagebox.service.impl;

import com.selroria.common.storage.StorageException;
import com.selroria.core.messagebox.IMessageModel;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages of the message box, kept in an XML file.
 */
public class MessageBoxStorage {

	private final File file;
	private final List<IMessageModel> messages;

	public MessageBoxStorage(File file) throws StorageException {
		this.file = file;
		// A copy-on-write list, so callers can iterate over it while messages are added.
		messages = new CopyOnWriteArrayList<IMessageModel>(XStreamConnector.getInstance().<IMessageModel>readList(file));
	}

	public List<IMessageModel> getMessages() {
		return messages;
	}

	public void add(IMessageModel message) {
		messages.add(message);
	}

	public synchronized void flush() throws StorageException {
		// Writes a snapshot copy of the list. Synchronized so two flushes never write the file at
		// once.
		XStreamConnector.getInstance().write(file, new ArrayList<IMessageModel>(messages));
	}
}
