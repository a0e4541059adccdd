package com.selroria.core.identiset.impl;

import com.selroria.common.storage.NamedEntry;
import com.selroria.common.storage.StorageException;
import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.core.identiset.IIdentisetListener;
import com.selroria.core.identiset.IdentisetChange;
import com.selroria.core.identiset.IdentisetEvent;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The user's identisets, kept in an XML file. Tells its listeners of each change.
 */
public class IdentisetManager extends AbstractEventListenerRegistry<IIdentisetListener> {

	private final File file;
	private final List<Identiset> identisets;

	public IdentisetManager(File file) throws StorageException {
		this.file = file;
		// The list read from the file is changed in place and written back whole by flush.
		identisets = XStreamConnector.getInstance().readList(file);
	}

	public List<Identiset> getIdentisets() {
		return identisets;
	}

	/**
	 * @param source how the change is made: "Manual" for one the user makes by hand
	 */
	public Identiset createIdentiset(String name, String source) throws StorageException {
		Identiset identiset = new Identiset(NamedEntry.nextId(identisets), name);
		identisets.add(identiset);
		changed(new IdentisetChange(identiset, false), source);
		return identiset;
	}

	/**
	 * Puts the user's own item into the identiset or takes it out.
	 */
	public void setItem(Identiset identiset, int itemId, boolean included, String source) throws StorageException {
		// add and remove return false when nothing changes, so putting in a held item or taking
		// out a missing one writes nothing and tells no one.
		if (included ? identiset.getItemIds().add(itemId) : identiset.getItemIds().remove(itemId)) {
			changed(new IdentisetChange(identiset, true), source);
		}
	}

	public void flush() throws StorageException {
		XStreamConnector.getInstance().write(file, identisets);
	}

	private void changed(IdentisetChange change, String source) throws StorageException {
		// Written before listeners are told, so they find the file current. If writing fails, the
		// exception leaves before any listener is told, while the change stays in memory.
		flush();
		final IdentisetEvent event = new IdentisetEvent(source, Collections.singletonList(change));
		notifyListeners(new AbstractEventListenerNotifier<IIdentisetListener>() {
			public void notify(IIdentisetListener listener) {
				listener.identisetChanged(event);
			}
		});
	}
}
