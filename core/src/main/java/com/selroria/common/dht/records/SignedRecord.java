package com.selroria.common.dht.records;

import com.selroria.common.crypto.CryptoProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A record carrying the certificate of the node that stored it, signed with that node's key: it
 * tells who owns the identity of its key.
 */
public class SignedRecord extends DhtRecord {

	/**
	 * The signer's certificate is first, and only the first is signed over and checked.
	 */
	private final List<byte[]> certificates = new ArrayList<byte[]>();
	private final byte[] signature;

	/**
	 * A record of the key signed by the signer, with the signer's certificate.
	 */
	public SignedRecord(String key, CryptoProvider signer) {
		super(key);
		// Added before signing, because the signed data includes the first certificate.
		certificates.add(signer.getCertificate());
		signature = signer.sign(getSignedData());
	}

	/**
	 * @return the certificates (byte[]), the signer's first
	 */
	public Collection getCertificates() {
		return certificates;
	}

	public byte[] getSignature() {
		return signature;
	}

	/**
	 * @return what the signature is over: the key and the first certificate
	 */
	byte[] getSignedData() {
		// UTF-8, so signer and checker get the same key bytes on any platform.
		byte[] key = getKey().getBytes(StandardCharsets.UTF_8);
		byte[] certificate = certificates.get(0);
		// Key bytes, then certificate bytes, with no separator: key "ab" and a 100-byte
		// certificate give 102 bytes.
		byte[] data = new byte[key.length + certificate.length];
		System.arraycopy(key, 0, data, 0, key.length);
		System.arraycopy(certificate, 0, data, key.length, certificate.length);
		return data;
	}
}
