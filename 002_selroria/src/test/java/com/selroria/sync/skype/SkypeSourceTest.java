/*
 * Tests importing Skype friends into a contact store through SyncService.importContacts. setUp
 * registers the source type under TYPE, then creates the store and the sources file in a per-test
 * temporary folder and adds one source with no configuration. Each test then points
 * FriendsConnector at a properties file before it imports. One test checks the four imported
 * contacts and their sorted item strings. The other checks that a friends file that does not exist
 * fails with the connect key and leaves the store empty.
 */
package com.selroria.sync.skype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.internal.sync.SourceType;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncService;
import com.selroria.internal.sync.SyncSource;
import com.selroria.internal.sync.SyncSources;
import com.selroria.stubs.skype.FriendsConnector;
import com.selroria.sync.FetchException;
import com.selroria.sync.skype.model.SkypeContactSourceFactory;
import com.selroria.sync.skype.ui.SkypeConfigPanelFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Skype source's import, through the core's import as the main window runs it, from the
 * stand-in for the Skype client.
 */
public class SkypeSourceTest {

	/**
	 * setUp registers the type and adds the source under this same id, so the two must stay equal.
	 */
	private static final String TYPE = "com.selroria.sync.skype";

	/**
	 * A fresh folder for each test, so the contacts.xml and sources.xml written by one test are
	 * never seen by the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContactStore store;
	private SyncSource source;

	@Before
	public void setUp() throws Exception {
		// as plugin.xml registers the type
		SourceTypeRegistry.register(new SourceType(TYPE, "Skype", new SkypeContactSourceFactory(),
				new SkypeConfigPanelFactory(), null, null));
		// A new file in the fresh folder; the failing test relies on the store holding no contacts
		// until an import adds some.
		store = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		// the config panel gives no configuration
		source = new SyncSources(new File(folder.getRoot(), "sources.xml")).add(TYPE, "Skype", null);
	}

	/**
	 * Sorts the items' toString forms by natural String order, so the expected lists do not depend
	 * on the order in which the import adds items; "FullName: ..." sorts before "Gender: ..."
	 * because 'F' precedes 'G'.
	 */
	private static List<String> items(Contact contact) {
		List<String> result = new ArrayList<String>();
		for (ContactDetailItem item : contact.getDetailItems()) {
			result.add(item.toString());
		}
		Collections.sort(result);
		return result;
	}

	@Test
	public void eachFriendBecomesAContactWithItsFields() throws Exception {
		// getResource gives a URL that is turned into a URI and then a File, which only works
		// while the resource sits on the file system rather than inside a jar.
		FriendsConnector.install(new File(getClass().getResource("/friends.properties").toURI()));
		assertEquals(4, SyncService.importContacts(store, source, new NullProgressPresenter()));

		// The indexes below assume getContacts returns the contacts in the order these checks
		// expect.
		Contact[] contacts = store.getContacts().toArray(new Contact[0]);
		assertEquals("Ali", contacts[0].getPersonalIdentifier());
		assertEquals(Arrays.asList("AboutMe: Likes hiking and climbing.",
				"Address/Current: \nBerlin\nBerlin\n\nGermany", "Birthday: 1980-03-15", "FullName: Alice Example",
				"Gender: Female", "MobileTelePhoneNumber: +49 170 3333333", "SkypeID: alice.example",
				"TelephoneNumber/Business: +49 30 2222222", "TelephoneNumber/Home: +49 30 1111111",
				"URL: http://alice.example.org"), items(contacts[0]));
		// no birthday, unknown gender and an empty phone give no items
		assertEquals("Bob Builder", contacts[1].getPersonalIdentifier());
		// The address value keeps its five newline-separated parts, empty ones included, so a
		// friend with only a city gives "\nLondon\n\n\n".
		assertEquals(Arrays.asList("Address/Current: \nLondon\n\n\n", "FullName: Bob Builder", "SkypeID: bob_b"),
				items(contacts[1]));
		// A friend whose id is a phone number is named by it and gets only a SkypeOut telephone
		// item, with no SkypeID item.
		assertEquals("+4930123", contacts[2].getPersonalIdentifier());
		assertEquals(Arrays.asList("TelephoneNumber/SkypeOut: +4930123"), items(contacts[2]));
		// a friend sharing items with another is not merged into it
		assertEquals("Carol King", contacts[3].getPersonalIdentifier());
		assertEquals(Arrays.asList("Address/Current: \nBerlin\n\n\n", "FullName: Carol King", "Gender: Female",
				"SkypeID: carol.k"), items(contacts[3]));
	}

	@Test
	public void aClientNotRunningFailsWithTheConnectError() throws Exception {
		// This file is never created in the temporary folder, so the connector has nothing to
		// read.
		FriendsConnector.install(new File(folder.getRoot(), "no-client.properties"));
		try {
			SyncService.importContacts(store, source, new NullProgressPresenter());
			fail("imported without a Skype client");
		} catch (FetchException e) {
			assertEquals("sync.error.connect", e.getMessageKey());
		}
		// The failed fetch must add nothing to the store.
		assertEquals(0, store.getContacts().size());
	}
}
