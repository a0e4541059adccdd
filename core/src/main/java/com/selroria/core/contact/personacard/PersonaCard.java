/*
 * Holds one card's label, description, image bytes and owning contact id, plus an ordered list of
 * item numbers. It is Serializable with a fixed serialVersionUID, so changing its fields can break
 * reading cards serialized with another field layout.
 */
package com.selroria.core.contact.personacard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A persona card of a contact, or of an identity set sent to a peer.
 */
public class PersonaCard implements IPersonaCard, Serializable {

	private static final long serialVersionUID = 1L;

	private final int contactId;
	private final String label;
	private final String description;
	private final byte[] imageData;
	/**
	 * Because this is a list, the same item can be added twice, and the order of adding is kept.
	 */
	private final List<Integer> items = new ArrayList<Integer>();

	public PersonaCard(int contactId, String label, String description, byte[] imageData) {
		this.contactId = contactId;
		this.label = label;
		this.description = description;
		this.imageData = imageData;
	}

	public int getContactId() {
		return contactId;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The array itself is returned, so a caller changing it changes the card.
	 */
	public byte[] getImageData() {
		return imageData;
	}

	/**
	 * Returns the live list, so changes made through it change the card.
	 */
	public Collection getItemIndices() {
		return items;
	}

	public void addItem(Integer item) {
		items.add(item);
	}

	public String toString() {
		// For example, a card labelled Work with items 3 and 5 prints "Work [3, 5]".
		return label + " " + items;
	}
}
