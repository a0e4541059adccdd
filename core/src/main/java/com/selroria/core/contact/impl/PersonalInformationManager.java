/*
 * Loads the user's own information from its XML file, or starts an empty contact with id 0 when
 * the read gives null. addItem, changeItem and removeItem each edit that contact in memory, then
 * call changed, which writes the whole contact to the file and notifies the registered listeners.
 * Each call produces one event holding one change with one entry, so a listener sees one item per
 * event. If the write throws StorageException, no listener is told, though the in-memory edit has
 * already been made.
 */
package com.selroria.core.contact.impl;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.core.contact.IPersonalInformation;
import com.selroria.core.contact.IPersonalInformationEntry;
import com.selroria.core.contact.IPersonalInformationListener;
import com.selroria.core.contact.PersonalInformationEvent;
import com.selroria.core.model.ChangeType;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The user's own information: the items the user tells about themselves, kept in an XML file.
 * Tells its listeners of each change.
 */
public class PersonalInformationManager extends AbstractEventListenerRegistry<IPersonalInformationListener> {

	private final File file;
	private final Contact information;

	public PersonalInformationManager(File file) throws StorageException {
		this.file = file;
		Contact stored = (Contact) XStreamConnector.getInstance().read(file);
		information = stored == null ? new Contact(0) : stored;
	}

	/**
	 * @return the user's own information, as a contact holding the user's items
	 */
	public Contact getInformation() {
		// The live contact is returned, and editing it directly skips both the file write and the
		// listeners.
		return information;
	}

	/**
	 * @param source how the change is made: "Manual" for one the user makes by hand
	 */
	public ContactDetailItem addItem(String type, String qualifier, IContactItemValue value, String source)
			throws StorageException {
		ContactDetailItem item = information.addDetailItem(type, qualifier, value);
		changed(ChangeType.ADDED, item, source);
		return item;
	}

	public void changeItem(ContactDetailItem item, IContactItemValue value, String source) throws StorageException {
		// The value is set on the item as given, and the item is not checked to belong to the
		// user's information.
		item.setItemValue(value);
		changed(ChangeType.CHANGED, item, source);
	}

	public void removeItem(ContactDetailItem item, String source) throws StorageException {
		// The item is still written out and reported as DELETED even when it was not in the list.
		information.getDetailItems().remove(item);
		changed(ChangeType.DELETED, item, source);
	}

	private void changed(ChangeType type, ContactDetailItem item, String source) throws StorageException {
		// Writing comes first, so listeners never hear of a change the file lacks; a failed write
		// throws before any notification.
		XStreamConnector.getInstance().write(file, information);
		// Declared final so that the anonymous notifier below can use it.
		final PersonalInformationEvent event = new PersonalInformationEvent(source,
				Collections.singletonList(new Change(new Entry(type, item))));
		notifyListeners(new AbstractEventListenerNotifier<IPersonalInformationListener>() {
			public void notify(IPersonalInformationListener listener) {
				listener.personalInformationChanged(event);
			}
		});
	}

	/**
	 * Wraps a single entry in an immutable one-element list, so each event carries exactly one
	 * change.
	 */
	private static class Change implements IPersonalInformation {

		private final List entries;

		Change(Entry entry) {
			entries = Collections.singletonList(entry);
		}

		public List getEntries() {
			return entries;
		}
	}

	private static class Entry implements IPersonalInformationEntry {

		private final ChangeType type;
		private final Set items;

		/**
		 * The items form an immutable one-element set, so callers cannot add to it.
		 */
		Entry(ChangeType type, ContactDetailItem item) {
			this.type = type;
			items = Collections.singleton(item);
		}

		public ChangeType getType() {
			return type;
		}

		public Set getIdentityItems() {
			return items;
		}
	}
}
