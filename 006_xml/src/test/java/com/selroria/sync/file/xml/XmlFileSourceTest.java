/*
 * Runs the XML file source end to end through SyncService, comparing stores through describe,
 * which here also lists each contact's groups. Besides import, re-import and a round trip through
 * a second store, it exports back onto the file it imported from and cancels an export partway. It
 * also imports a truncated file and a missing file, and reopens the store and source list from
 * disk to check that both persist.
 */
package com.selroria.sync.file.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.internal.sync.SourceType;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncService;
import com.selroria.internal.sync.SyncSource;
import com.selroria.internal.sync.SyncSources;
import com.selroria.sync.DepositException;
import com.selroria.sync.FetchException;
import com.selroria.sync.file.xml.model.XmlFileSourceFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML file source's jobs, through the core's import and export as the main window runs them.
 */
public class XmlFileSourceTest {

	/**
	 * The type id registered in setUp and named by each added source.
	 */
	private static final String TYPE = "com.selroria.sync.file.xml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContactStore store;
	private SyncSources sources;

	/** A presenter the user never cancels, as a progress dialog left alone. */
	private final IProgressPresenter progress = new NullProgressPresenter();

	/**
	 * Each test gets new store and source files in its own temporary folder.
	 */
	@Before
	public void setUp() throws Exception {
		// as plugin.xml registers the type
		SourceTypeRegistry.register(new SourceType(TYPE, "XML file", new XmlFileSourceFactory(), null, "*.xml", null));
		store = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		sources = new SyncSources(new File(folder.getRoot(), "sources.xml"));
	}

	/**
	 * The source's name is the bare file name, and its settings string is the full path.
	 */
	private SyncSource addSource(String path) throws Exception {
		return sources.add(TYPE, new File(path).getName(), path);
	}

	/**
	 * Files.copy throws if in.xml already exists, so each test calls this at most once.
	 */
	private String sample() throws Exception {
		File file = new File(folder.getRoot(), "in.xml");
		Files.copy(Paths.get(getClass().getResource("/contacts.xml").toURI()), file.toPath());
		return file.getPath();
	}

	/**
	 * Also lists each contact's groups, so a round trip that loses group membership shows up as a
	 * difference.
	 */
	private static List<String> describe(ContactStore store) {
		List<String> result = new ArrayList<String>();
		for (Contact contact : store.getContacts()) {
			result.add(contact + " " + contact.getDetailItems() + " " + java.util.Arrays.toString(contact.getGroups()));
		}
		return result;
	}

	@Test
	public void importTwiceGivesTheContactsOnce() throws Exception {
		SyncSource source = addSource(sample());
		// 4 contacts are added, then 0, and the store still holds exactly 4, so the re-import
		// neither duplicated nor dropped any.
		assertEquals(4, SyncService.importContacts(store, source, progress));
		assertEquals(0, SyncService.importContacts(store, source, progress));
		assertEquals(4, store.getContacts().size());
		Contact ann = store.getContacts().iterator().next();
		assertEquals("Ann Lee", ann.getPersonalIdentifier());
		assertEquals("[fullname: Ann Lee, emailaddress/Business: ann@work.example, "
				+ "telephonenumber/Home: +61 2 5550 1234, address/Home: 1 Main St\nSydney\nNSW\n2000\nAustralia]",
				ann.getDetailItems().toString());
		// The second item, the business email, carries the description "office"; toArray keeps the
		// order printed above.
		assertEquals("office", ann.getDetailItems().toArray(new com.selroria.core.model.ContactDetailItem[0])[1]
				.getDescription());
	}

	@Test
	public void exportThenImportGivesTheSameContacts() throws Exception {
		SyncSource in = addSource(sample());
		SyncService.importContacts(store, in, progress);
		String out = new File(folder.getRoot(), "out.xml").getPath();
		assertNotNull(SyncService.exportContacts(store, addSource(out), progress));
		// The export starts with an XML declaration and the glynxcontacts root.
		assertTrue(new String(Files.readAllBytes(Paths.get(out))).startsWith("<?xml version=\"1.0\"?>\n<glynxcontacts>"));

		ContactStore other = new ContactStore(new File(folder.getRoot(), "other.xml"));
		// Importing the export into a separate store adds all 4 contacts, which must describe
		// exactly like the original.
		assertEquals(4, SyncService.importContacts(other, addSource(out), progress));
		assertEquals(describe(store), describe(other));
		// exported to the file it came from, the file is read back into the same contacts
		List<String> before = describe(store);
		// Exporting onto the very file the source imported from, then importing it again, adds 0
		// contacts and changes none.
		SyncService.exportContacts(store, in, progress);
		assertEquals(0, SyncService.importContacts(store, in, progress));
		assertEquals(before, describe(store));

		// a cancelled export leaves the contacts written before it in the file
		try {
			// isCanceled answers false on the first call and true from the second on, so the
			// export stops at its second check with a DepositException.
			SyncService.exportContacts(store, addSource(out), new NullProgressPresenter() {
				private int asked = 0;

				public boolean isCanceled() {
					return ++asked > 1;
				}
			});
			fail("not cancelled");
		} catch (DepositException e) {
			// After the cancelled export, the file at out must still contain the first contact's
			// element.
			assertTrue(new String(Files.readAllBytes(Paths.get(out))).contains("personalid=\"Ann Lee\""));
		}
	}

	@Test
	public void aMalformedOrMissingFileFailsAndLeavesTheStore() throws Exception {
		SyncService.importContacts(store, addSource(sample()), progress);
		List<String> before = describe(store);
		File bad = folder.newFile("bad.xml");
		// The content stops inside an open value element, so it is not well-formed. The second
		// path names a file that does not exist.
		Files.write(bad.toPath(), ("<glynxcontacts><contact personalid=\"X\"><facet type=\"x\"><value>a</value></facet></contact>"
				+ "<contact personalid=\"Y\"><facet type=\"y\"><value>").getBytes());
		for (String path : new String[] { bad.getPath(), new File(folder.getRoot(), "none.xml").getPath() }) {
			try {
				SyncService.importContacts(store, addSource(path), progress);
				fail("imported " + path);
			} catch (FetchException e) {
				// Each failure's message must include the path of the file that failed.
				assertTrue(e.getMessage(), e.getMessage().contains(path));
			}
		}
		// The store reopened from disk equals the one before, so neither failed import wrote
		// partial contacts.
		assertEquals(before, describe(new ContactStore(new File(folder.getRoot(), "contacts.xml"))));
	}

	@Test
	public void theContactsAndSourcesOutliveARestart() throws Exception {
		SyncSource source = addSource(sample());
		SyncService.importContacts(store, source, progress);
		// New ContactStore and SyncSources objects on the same files act as a restart. Sources
		// print as "name (type)".
		ContactStore restarted = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		assertEquals(describe(store), describe(restarted));
		SyncSources sourcesRestarted = new SyncSources(new File(folder.getRoot(), "sources.xml"));
		assertEquals("[in.xml (" + TYPE + ")]", sourcesRestarted.getSources().toString());
		// Importing through the reloaded source adds 0, so it still matches the contacts it made
		// before the restart.
		assertEquals(0, SyncService.importContacts(restarted, sourcesRestarted.getSources().get(0), progress));
	}
}
