package com.selroria.common.crypto;

/**
 * A certificate could not be read.
 */
public class InvalidCertificateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * CryptoProvider.verify throws this only when strict is set.
	 */
	public InvalidCertificateException(String message, Throwable cause) {
		super(message, cause);
	}
}
