package com.selroria.sync;

/**
 * An export could not deposit the contacts.
 */
public class DepositException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the exception was made without a key.
	 */
	private final String messageKey;

	public DepositException(String messageKey, String message) {
		super(message);
		this.messageKey = messageKey;
	}

	/**
	 * Has no key, so getMessageKey returns null.
	 */
	public DepositException(String message) {
		this(null, message);
	}

	/**
	 * Has no key; the cause is kept for the log.
	 */
	public DepositException(String message, Throwable cause) {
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
