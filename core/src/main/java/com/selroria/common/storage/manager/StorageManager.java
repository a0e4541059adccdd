package com.selroria.common.storage.manager;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.exchange.ExchangeStorage;
import com.selroria.core.messagebox.service.impl.MessageBoxStorage;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the program's stores, each made once from its file in the data folder.
 */
public class StorageManager {

	/**
	 * Keyed by file name, so one file always gives one object. Reached only within the
	 * synchronized getStorage.
	 */
	private static final Map<String, Object> storages = new HashMap<String, Object>();

	/**
	 * @param name "IdentisetExchangeStorage" or "MessageBoxStorage"
	 */
	public static Object getStorage(String name) throws StorageException {
		// An unknown name throws rather than giving null.
		if ("IdentisetExchangeStorage".equals(name)) {
			return getStorage(ExchangeStorage.class, "exchange.xml");
		} else if ("MessageBoxStorage".equals(name)) {
			return getStorage(MessageBoxStorage.class, "messages.xml");
		}
		throw new StorageException("No storage " + name, null);
	}

	/**
	 * @param type a store class with a public constructor taking its file
	 */
	public static synchronized <T> T getStorage(Class<T> type, String fileName) throws StorageException {
		Object storage = storages.get(fileName);
		if (storage == null) {
			try {
				// The class needs a public constructor taking the store's File.
				storage = type.getConstructor(File.class).newInstance(new File(ContactServices.getDataFolder(), fileName));
			} catch (InvocationTargetException e) {
				// A failure in the store's own constructor is reported with its cause. Nothing is
				// kept, so a later call tries again.
				throw new StorageException(e.getCause().getMessage(), e.getCause());
			} catch (Exception e) {
				// A missing constructor or a class that cannot be made is a programming error, so
				// it is unchecked.
				throw new IllegalArgumentException(type + " is not a store", e);
			}
			storages.put(fileName, storage);
		}
		// A file first asked for with another class fails here with ClassCastException.
		return type.cast(storage);
	}
}
