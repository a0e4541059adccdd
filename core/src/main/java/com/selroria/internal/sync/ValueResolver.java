package com.selroria.internal.sync;

/**
 * Picks the text a merged item keeps.
 */
public interface ValueResolver {

	/**
	 * @param type the item type
	 * @param allValues the values to choose from
	 * @param priority the priority of the source the values come from
	 * @return the value to keep
	 */
	String pickValue(String type, String allValues, int priority);
}
