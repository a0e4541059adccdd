package com.selroria.common.storage;

/**
 * A store could not be read or written.
 */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null, as StorageManager passes for an unknown name.
	 */
	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
