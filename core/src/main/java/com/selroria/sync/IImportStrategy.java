package com.selroria.sync;

/**
 * How an import merges the fetched contacts into the store.
 */
public interface IImportStrategy {

	/**
	 * @return what to do when a fetched item conflicts with one of the store
	 */
	MergeActionCode getDefaultMergeActionCode();

	/**
	 * @return true to leave alone a contact whose fetched items the store holds already
	 */
	boolean ignoreFullMatches();

	/**
	 * @return true to find the store's contact by a shared item
	 */
	boolean matchContactByContactItems();

	/**
	 * @return true to find the store's contact by its personal identifier
	 */
	boolean matchContactByPersonalIdentifier();

	/**
	 * @return true to delete the items this source gave before and gives no more
	 */
	boolean shouldDeleteNonexistentOwnedItems();
}
