package com.selroria.core.contact.impl;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.manager.StorageManager;
import com.selroria.core.audience.impl.AudienceManager;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.contact.personacard.PersonaCardStore;
import com.selroria.core.identiset.impl.IdentisetManager;
import com.selroria.core.model.Contact;

import java.io.File;

/**
 * Hands out the core's stores, kept in the data folder: the system property
 * <code>selroria.data</code>, else <code>.selroria</code> in the user's home.
 */
public class ContactServices {

	/**
	 * A new File each call, so a change of the selroria.data property shows on the next call.
	 */
	public static File getDataFolder() {
		return new File(System.getProperty("selroria.data",
				new File(System.getProperty("user.home"), ".selroria").getPath()));
	}

	public static ContactStore getContactStore() {
		return getStore(ContactStore.class, "contacts.xml");
	}

	/**
	 * @return the store of the contacts' data: the contact store
	 */
	public static ContactStore getContactDataStore() {
		// Both getters hand back the same contacts.xml store.
		return getContactStore();
	}

	public static PersonalInformationManager getPersonalInformationManager() {
		return getStore(PersonalInformationManager.class, "personal.xml");
	}

	public static IdentisetManager getIdentisetManager() {
		return getStore(IdentisetManager.class, "identisets.xml");
	}

	public static AudienceManager getAudienceManager() {
		return getStore(AudienceManager.class, "audiences.xml");
	}

	public static PersonaCardStore getPersonaCardStore() {
		return getStore(PersonaCardStore.class, "personacards.xml");
	}

	/**
	 * Turns StorageException into an unchecked IllegalStateException, keeping the cause, so the
	 * getters need no throws clause.
	 */
	private static <T> T getStore(Class<T> type, String fileName) {
		try {
			return StorageManager.getStorage(type, fileName);
		} catch (StorageException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Ends the contact's link to its peer: it is no longer enrolled in the identiset exchange.
	 */
	public static void unlinkContact(Contact contact) {
		// Link and enrollment data are cleared together; nothing here writes the contact store, so
		// the caller must flush it.
		contact.setIdentityLink(null);
		contact.setEnrollmentXml(null);
	}
}
