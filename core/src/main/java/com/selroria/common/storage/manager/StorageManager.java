package com.selroria.common.storage.manager;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.exchange.ExchangeStorage;
import com.selroria.core.messagebox.service.impl.MessageBoxStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the program's named stores, kept in the data folder.
 */
public class StorageManager {

	private static final Map<String, Object> storages = new HashMap<String, Object>();

	/**
	 * @param name "IdentisetExchangeStorage" or "MessageBoxStorage"
	 */
	public static synchronized Object getStorage(String name) throws StorageException {
		Object storage = storages.get(name);
		if (storage == null) {
			File folder = ContactServices.getDataFolder();
			if ("IdentisetExchangeStorage".equals(name)) {
				storage = new ExchangeStorage(new File(folder, "exchange.xml"));
			} else if ("MessageBoxStorage".equals(name)) {
				storage = new MessageBoxStorage(new File(folder, "messages.xml"));
			} else {
				throw new StorageException("No storage " + name, null);
			}
			storages.put(name, storage);
		}
		return storage;
	}
}
