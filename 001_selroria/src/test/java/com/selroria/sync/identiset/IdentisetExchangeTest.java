package com.selroria.sync.identiset;

import static org.junit.Assert.assertEquals;

import com.selroria.common.dht.DHTStatus;
import com.selroria.common.storage.manager.StorageManager;
import com.selroria.core.exchange.ExchangeStorage;
import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.model.Contact;
import com.selroria.core.timedservice.registry.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exchange's queue: what is queued, and how a run drains it.
 */
public class IdentisetExchangeTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void onlyManualOffersAreQueuedAndEachRunOnlinePublishesOneBatch() throws Exception {
		Node.start(folder.getRoot());
		IdentisetExchange exchange = (IdentisetExchange) ServiceRegistry.getInstance()
				.getService(IIdentisetExchange.SERVICE_ID);
		ExchangeStorage queue = (ExchangeStorage) StorageManager.getStorage("IdentisetExchangeStorage");
		List<Contact> contacts = new ArrayList<Contact>();
		for (int i = 0; i < 7; i++) {
			contacts.add(Node.contact("Contact " + i, i + "@example.org"));
		}
		exchange.setDhtStatus(DHTStatus.OFFLINE);

		exchange.offerEntries("auto", "test", contacts);
		assertEquals(0, queue.getEntryCount());
		exchange.offerEntries("Manual", "test", contacts);
		assertEquals(7, queue.getEntryCount());
		exchange.run();
		assertEquals(7, queue.getEntryCount());

		exchange.setDhtStatus(DHTStatus.ONLINE);
		exchange.offer("Manual", "test", contacts, Collections.EMPTY_LIST, true);
		assertEquals(7, queue.getEntryCount());
		exchange.run();
		assertEquals(2, queue.getEntryCount());
		exchange.run();
		assertEquals(0, queue.getEntryCount());
	}
}
