package com.selroria.core.identiset.impl;

import com.selroria.common.storage.NamedEntry;
import com.selroria.core.identiset.IIdentiset;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An identiset: a named choice of the user's own items, and the identities it is shared with.
 */
public class Identiset extends NamedEntry implements IIdentiset {

	/**
	 * Insertion order is kept, so items come back in the order they were put in.
	 */
	private final Set<Integer> itemIds = new LinkedHashSet<Integer>();
	/**
	 * Unordered.
	 */
	private final Set<String> identities = new HashSet<String>();

	public Identiset(int id, String name) {
		super(id, name);
	}

	/**
	 * @return the ids of the user's own items in the identiset
	 */
	public Set<Integer> getItemIds() {
		// The live set: changes made through it are neither written nor announced, unlike
		// IdentisetManager.setItem.
		return itemIds;
	}

	/**
	 * @return the identities the identiset is shared with, as the audience refresh found them
	 */
	public Set<String> getIdentities() {
		return identities;
	}
}
