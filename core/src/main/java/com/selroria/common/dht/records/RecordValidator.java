package com.selroria.common.dht.records;

import com.selroria.common.crypto.CryptoProvider;
import com.selroria.common.crypto.InvalidCertificateException;

/**
 * Checks the records read from the peer network.
 */
public class RecordValidator {

	/**
	 * @return true when the record is signed by the key of its first certificate
	 */
	public static boolean isValid(SignedRecord record) {
		// A record without a certificate or a signature gives false rather than throwing.
		if (record.getCertificates().isEmpty() || record.getSignature() == null) {
			return false;
		}
		try {
			// Not strict, so an unreadable certificate gives false; the catch covers the declared
			// exception.
			return CryptoProvider.getInstance().verify((byte[]) record.getCertificates().iterator().next(),
					record.getSignedData(), record.getSignature(), false);
		} catch (InvalidCertificateException e) {
			return false;
		}
	}
}
