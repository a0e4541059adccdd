package com.selroria.common.crypto;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.xstream.XStreamConnector;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Signs with the user's key and checks signatures. The key pair is made on first use and kept in
 * the data folder; the certificate handed to others is the encoded public key.
 */
public class CryptoProvider {

	/**
	 * The two algorithms must match: EC keys sign with ECDSA.
	 */
	private static final String KEY_ALGORITHM = "EC";
	private static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";

	private static CryptoProvider instance;

	private final PrivateKey privateKey;
	private final byte[] certificate;

	/**
	 * Package-private: outside the package the provider comes only from getInstance.
	 */
	CryptoProvider(File file) {
		try {
			// When the read gives null, no keys are stored yet, so a pair is made and written.
			byte[][] stored = (byte[][]) XStreamConnector.getInstance().read(file);
			if (stored == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
				generator.initialize(256);
				KeyPair pair = generator.generateKeyPair();
				// Stored order: [0] is the PKCS#8 private key and [1] the X.509 public key, and
				// the decoding below depends on it.
				stored = new byte[][] { pair.getPrivate().getEncoded(), pair.getPublic().getEncoded() };
				// Written before use, so the next start finds the same pair and signatures made
				// now still check against the certificate handed out.
				XStreamConnector.getInstance().write(file, stored);
			}
			privateKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(stored[0]));
			certificate = stored[1];
		} catch (GeneralSecurityException | StorageException e) {
			// Without its keys the provider cannot work, so either failure is unchecked.
			throw new IllegalStateException("Cannot read the keys of " + file, e);
		}
	}

	/**
	 * Synchronized so two first callers make only one provider and do not both write a new pair.
	 */
	public static synchronized CryptoProvider getInstance() {
		if (instance == null) {
			instance = new CryptoProvider(new File(ContactServices.getDataFolder(), "keys.xml"));
		}
		return instance;
	}

	/**
	 * @return the user's certificate: the encoded public key
	 */
	public byte[] getCertificate() {
		return certificate;
	}

	public byte[] sign(byte[] data) {
		try {
			// A new Signature for each call, because a Signature object holds state between its
			// steps.
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(privateKey);
			signature.update(data);
			return signature.sign();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * @param strict whether a certificate that cannot be read is an error rather than a failed check
	 * @return true when the signature over the data was made with the key of the certificate
	 * @throws InvalidCertificateException when strict and the certificate cannot be read
	 */
	public boolean verify(byte[] certificate, byte[] data, byte[] signature, boolean strict)
			throws InvalidCertificateException {
		PublicKey key;
		try {
			// Decoded as the X.509 encoding, as getCertificate gives it.
			key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(certificate));
		} catch (GeneralSecurityException e) {
			if (strict) {
				throw new InvalidCertificateException("Cannot read the certificate", e);
			}
			return false;
		}
		try {
			Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
			verifier.initVerify(key);
			verifier.update(data);
			// A readable key with a signature that does not match gives false here.
			return verifier.verify(signature);
		} catch (SignatureException e) {
			// not a signature of this algorithm
			return false;
		} catch (GeneralSecurityException e) {
			// Other failures, such as a key the verifier refuses, are not a failed check, so they
			// are thrown unchecked.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
