/*
 * Drives the identiset exchange's queue in one node by offering seven contacts under different
 * modes and network states, running the exchange, and reading the entry count of its storage after
 * each step. It then breaks the queue's file to see the failure logged, and checks that a later
 * run still empties the queue.
 */
package com.selroria.sync.identiset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selroria.common.dht.DHTStatus;
import com.selroria.common.storage.manager.StorageManager;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.exchange.ExchangeStorage;
import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.model.Contact;
import com.selroria.core.timedservice.registry.ServiceRegistry;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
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

		// An offer whose mode is not "Manual" is expected to queue nothing.
		exchange.offerEntries("auto", "test", contacts);
		assertEquals(0, queue.getEntryCount());
		exchange.offerEntries("Manual", "test", contacts);
		assertEquals(7, queue.getEntryCount());
		// While the network is offline, a run publishes nothing, so all seven entries stay.
		exchange.run();
		assertEquals(7, queue.getEntryCount());

		exchange.setDhtStatus(DHTStatus.ONLINE);
		// Offering the same seven contacts again is expected to add no entries.
		exchange.offer("Manual", "test", contacts, Collections.EMPTY_LIST, true);
		assertEquals(7, queue.getEntryCount());
		// Online, each run is expected to take one batch: seven entries drop to two, and the next
		// run takes the last two.
		exchange.run();
		assertEquals(2, queue.getEntryCount());
		exchange.run();
		assertEquals(0, queue.getEntryCount());

		// a queue that cannot be saved: the failure is told, and a run takes each entry, also one
		// whose contact is gone
		File file = new File(ContactServices.getDataFolder(), "exchange.xml");
		// Putting a folder where the queue's file lives makes saving the queue fail.
		file.delete();
		file.mkdir();
		StringWriter log = new StringWriter();
		// The appender copies the exchange's log into a string, so the error text can be checked.
		Logger.getLogger(IdentisetExchange.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		exchange.setDhtStatus(DHTStatus.OFFLINE);
		exchange.offerEntries("Manual", "test", contacts.subList(0, 3));
		assertTrue(log.toString().contains("ERROR - Error queueing the update to Contact 0"));
		// Contact 0 is taken out of the store, so the run must also get rid of an entry whose
		// contact is gone.
		ContactServices.getContactStore().getContacts().remove(contacts.get(0));
		exchange.setDhtStatus(DHTStatus.ONLINE);
		exchange.run();
		assertEquals(0, queue.getEntryCount());
	}
}
