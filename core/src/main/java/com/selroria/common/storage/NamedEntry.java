package com.selroria.common.storage;

import java.util.Collection;

/**
 * An entry the user names in a store, under an id of its own there.
 */
public class NamedEntry {

	private final int id;
	protected String name;

	public NamedEntry(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * @return the id of a new entry of the store: one more than the highest of its entries
	 */
	public static int nextId(Collection<? extends NamedEntry> entries) {
		// Counting from 0, an empty store gives 1, and ids 1, 4 and 2 give 5; gaps are not reused.
		int id = 0;
		for (NamedEntry entry : entries) {
			id = Math.max(id, entry.getId());
		}
		return id + 1;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
