package com.selroria.sync;

/**
 * An import could not fetch the contacts.
 */
public class FetchException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the exception was made from a message and cause.
	 */
	private final String messageKey;

	public FetchException(String messageKey, String message) {
		super(message);
		this.messageKey = messageKey;
	}

	/**
	 * The message is taken from the cause, so it is null when the cause has none.
	 */
	public FetchException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.messageKey = null;
	}

	public FetchException(String message, Throwable cause) {
		super(message, cause);
		this.messageKey = null;
	}

	/**
	 * @return the key of the message, such as "sync.operation.cancelled", or null
	 */
	public String getMessageKey() {
		return messageKey;
	}
}
