package com.selroria.common.longop;

/**
 * The user stopped waiting for a long operation.
 */
public class AbortOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown when the user stops waiting, not when the work itself fails.
	 */
	public AbortOperationException(String message) {
		super(message);
	}
}
