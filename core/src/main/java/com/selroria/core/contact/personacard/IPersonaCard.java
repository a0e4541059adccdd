package com.selroria.core.contact.personacard;

import java.util.Collection;

/**
 * A persona card: a labelled choice of a person's items, such as the ones they give at work.
 */
public interface IPersonaCard {

	String getLabel();

	String getDescription();

	byte[] getImageData();

	/**
	 * @return the items (Integer) of the card: ids of contact items, or indices of the items of an
	 *         identity set
	 */
	Collection getItemIndices();

	/**
	 * The item is an id or an index, as getItemIndices says; duplicates are accepted.
	 */
	void addItem(Integer item);
}
