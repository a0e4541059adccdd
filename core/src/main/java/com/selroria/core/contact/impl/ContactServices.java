package com.selroria.core.contact.impl;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.ContactStore;

import java.io.File;

/**
 * Hands out the core's stores, kept in the data folder: the system property
 * <code>selroria.data</code>, else <code>.selroria</code> in the user's home.
 */
public class ContactServices {

	private static ContactStore contactStore;

	public static File getDataFolder() {
		return new File(System.getProperty("selroria.data",
				new File(System.getProperty("user.home"), ".selroria").getPath()));
	}

	public static synchronized ContactStore getContactStore() {
		if (contactStore == null) {
			try {
				contactStore = new ContactStore(new File(getDataFolder(), "contacts.xml"));
			} catch (StorageException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return contactStore;
	}
}
