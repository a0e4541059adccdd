package com.selroria.core.contact.impl;

import com.selroria.common.storage.StorageException;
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

	private static ContactStore contactStore;
	private static PersonalInformationManager personalInformationManager;
	private static IdentisetManager identisetManager;
	private static AudienceManager audienceManager;
	private static PersonaCardStore personaCardStore;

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

	/**
	 * @return the store of the contacts' data: the contact store
	 */
	public static ContactStore getContactDataStore() {
		return getContactStore();
	}

	public static synchronized PersonalInformationManager getPersonalInformationManager() {
		if (personalInformationManager == null) {
			try {
				personalInformationManager = new PersonalInformationManager(new File(getDataFolder(), "personal.xml"));
			} catch (StorageException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return personalInformationManager;
	}

	public static synchronized IdentisetManager getIdentisetManager() {
		if (identisetManager == null) {
			try {
				identisetManager = new IdentisetManager(new File(getDataFolder(), "identisets.xml"));
			} catch (StorageException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return identisetManager;
	}

	public static synchronized AudienceManager getAudienceManager() {
		if (audienceManager == null) {
			try {
				audienceManager = new AudienceManager(new File(getDataFolder(), "audiences.xml"));
			} catch (StorageException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return audienceManager;
	}

	public static synchronized PersonaCardStore getPersonaCardStore() {
		if (personaCardStore == null) {
			try {
				personaCardStore = new PersonaCardStore(new File(getDataFolder(), "personacards.xml"));
			} catch (StorageException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return personaCardStore;
	}

	/**
	 * Ends the contact's link to its peer: it is no longer enrolled in the identiset exchange.
	 */
	public static void unlinkContact(Contact contact) {
		contact.setIdentityLink(null);
		contact.setEnrollmentXml(null);
	}
}
