/*
 * Builds sets of email and telephone items, each signed with either this node's key or a foreign
 * EC key, some with a record of the item's identity placed in the peer network. It then checks
 * which items IdentisetSync.dropUnverifiedItems keeps. Records are always signed with this node's
 * key, so a recorded item signed by another key is expected to be dropped.
 */
package com.selroria.sync.identiset;

import static org.junit.Assert.assertEquals;

import com.selroria.common.crypto.CryptoProvider;
import com.selroria.common.dht.records.SignedRecord;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.sync.identiset.model.SyncIdentityItem;
import com.selroria.sync.identiset.model.SyncIdentitySet;
import com.selroria.xstream.XStreamConnector;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The check of the items that arrive against the records of the peer network.
 */
public class SignatureTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static SyncIdentityItem add(SyncIdentitySet set, String type, String value, PrivateKey signer,
			boolean recorded) throws Exception {
		SyncIdentityItem item = new SyncIdentityItem(set, type, "Home", new DefaultContactItemValue(value));
		set.insertItem(item, true, false);
		if (signer == null) {
			item.setSignature(CryptoProvider.getInstance().sign(set.getSignedData(item)));
		} else {
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initSign(signer);
			signature.update(set.getSignedData(item));
			item.setSignature(signature.sign());
		}
		if (recorded) {
			// the owner's record, signed with the owner's key: this node's
			String key = "identity://" + type + "/" + value;
			Node.network.put(key, XStreamConnector.getInstance().toXml(new SignedRecord(key, CryptoProvider.getInstance())));
		}
		return item;
	}

	@Test
	public void anItemNotSignedByItsRecordsOwnerOrUnsignedIsDroppedAndOnesThatCannotBeCheckedAreKept() throws Exception {
		Node.start(folder.getRoot());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		// An EC key for the SHA256withECDSA signatures made in add.
		generator.initialize(256);
		// the key of a node that is not the owner of the addresses it signs
		PrivateKey other = generator.generateKeyPair().getPrivate();
		SyncIdentitySet set = new SyncIdentitySet();
		add(set, "emailaddress", "owner@example.org", null, true);
		add(set, "emailaddress", "forged@example.org", other, true);
		add(set, "emailaddress", "unrecorded@example.org", other, false);
		add(set, "telephonenumber", "+1 555 0100", other, true);
		// one that carries no signature at all
		add(set, "emailaddress", "unsigned@example.org", null, true).setSignature(null);

		// Expected: the owner's item stays, the forged and unsigned ones go, the unrecorded one
		// stays because nothing can check it, and the telephone number stays though its record
		// exists.
		IdentisetSync.getInstance().dropUnverifiedItems(set);
		List<String> kept = new ArrayList<String>();
		for (IIdentityItem item : set.getItems()) {
			kept.add(item.getItemValue().toString());
		}
		Collections.sort(kept);
		assertEquals("[+1 555 0100, owner@example.org, unrecorded@example.org]", kept.toString());

		// two forged items next to each other
		set = new SyncIdentitySet();
		add(set, "emailaddress", "first@example.org", other, true);
		add(set, "emailaddress", "second@example.org", other, true);
		// Both forged items must go, so removing the first must not let the one after it escape
		// the check.
		IdentisetSync.getInstance().dropUnverifiedItems(set);
		assertEquals(0, set.getItems().length);
	}
}
