/*
 * Keeps every contact's cards in one in-memory list loaded from the XML file at construction.
 * createCard and removeCard change only that list, and flush writes the whole list back.
 */
package com.selroria.core.contact.personacard;

import com.selroria.common.storage.StorageException;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The persona cards of the contacts, kept in an XML file.
 */
public class PersonaCardStore {

	private final File file;
	private final List<PersonaCard> cards;

	public PersonaCardStore(File file) throws StorageException {
		this.file = file;
		cards = XStreamConnector.getInstance().readList(file);
	}

	/**
	 * @return the contact's cards
	 */
	public Collection getCards(int contactId) {
		List<PersonaCard> result = new ArrayList<PersonaCard>();
		// Scans all cards each call, and a contact with no cards gets an empty list, never null.
		for (PersonaCard card : cards) {
			if (card.getContactId() == contactId) {
				result.add(card);
			}
		}
		return result;
	}

	public IPersonaCard createCard(int contactId, String label, String description, byte[] imageData) {
		PersonaCard card = new PersonaCard(contactId, label, description, imageData);
		cards.add(card);
		return card;
	}

	public void removeCard(IPersonaCard card) {
		// Removal goes by equals, which PersonaCard does not override, so only the same instance
		// is removed; a card that is not in the list is ignored.
		cards.remove(card);
	}

	public void flush() throws StorageException {
		XStreamConnector.getInstance().write(file, cards);
	}
}
