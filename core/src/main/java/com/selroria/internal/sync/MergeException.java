package com.selroria.internal.sync;

/**
 * A fetched contact could not be merged into the store.
 */
public class MergeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries the runtime failure that stopped the merge as its cause.
	 */
	public MergeException(String message, Throwable cause) {
		super(message, cause);
	}
}
