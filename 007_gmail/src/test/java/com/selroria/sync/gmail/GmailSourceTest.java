/*
 * Exercises the Gmail sync source end to end: each test registers the source type, starts a local
 * contacts server seeded from the test resource, builds a source through the real configuration
 * panel, then runs SyncService import or export against stores in a temporary folder. startServer
 * must run before any import or export, because the system properties it sets carry the server's
 * port, which is only known once the server has started.
 */
package com.selroria.sync.gmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.EmailAddressParticulars;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.internal.sync.SourceType;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncService;
import com.selroria.internal.sync.SyncSource;
import com.selroria.internal.sync.SyncSources;
import com.selroria.stubs.gdata.ContactsServer;
import com.selroria.sync.FetchException;
import com.selroria.sync.gmail.model.GmContactSourceFactory;
import com.selroria.sync.gmail.ui.GmConfigPanelFactory;
import com.selroria.sync.ui.ISyncSourceConfigPanel;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Gmail source's jobs, through the core's import and export as the main window runs them,
 * against the Google Contacts stand-in (stubs/gdata-server) started on a free port.
 */
public class GmailSourceTest {

	/**
	 * One id serves the registration in setUp, the panel factory and each source added, so all
	 * three must stay the same.
	 */
	private static final String TYPE = "com.selroria.sync.gmail";

	/**
	 * Each test gets new files that are deleted afterwards, so contacts and sources from one test
	 * never reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContactsServer server;
	private ContactStore store;
	private SyncSources sources;

	/** A presenter the user never cancels, as a progress dialog left alone. */
	private final IProgressPresenter progress = new NullProgressPresenter();

	@Before
	public void setUp() throws Exception {
		// as plugin.xml registers the type
		SourceTypeRegistry.register(new SourceType(TYPE, "Gmail", new GmContactSourceFactory(),
				new GmConfigPanelFactory(), null, null));
		// The single account's password is "secret": addSource("secret") matches it, and the
		// wrong-password test depends on "wrong" not matching.
		server = startServer(folder.newFile("gdata-contacts.xml"),
				Collections.singletonMap("user@mail.example", "secret"));
		// The store starts empty, which the wrong-password test relies on when it expects zero
		// contacts.
		store = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		sources = new SyncSources(new File(folder.getRoot(), "sources.xml"));
	}

	@After
	public void tearDown() {
		// Stopping frees the port; the system properties stay set until the next startServer
		// overwrites them.
		server.stop();
	}

	/**
	 * Starts the stand-in with the test contacts, and points the part at it as the start command
	 * does.
	 */
	static ContactsServer startServer(File data, Map<String, String> accounts) throws Exception {
		// The target file already exists, because newFile and createTempFile both create it, so
		// the copy needs REPLACE_EXISTING or it throws FileAlreadyExistsException.
		try (InputStream in = GmailSourceTest.class.getResourceAsStream("/gdata-contacts.xml")) {
			Files.copy(in, data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Port 0 lets the system pick a free port, and server.port() reports the one actually
		// bound.
		ContactsServer server = ContactsServer.start("127.0.0.1", 0, data.toPath(), accounts, true);
		System.setProperty("selroria.gmail.feedBase", "http://127.0.0.1:" + server.port() + "/m8/feeds/contacts/");
		System.setProperty("selroria.gmail.authHost", "127.0.0.1:" + server.port());
		return server;
	}

	/** A source as the configuration panel gives it, with the address and the password typed in. */
	private SyncSource addSource(String password) throws Exception {
		// The panel's widgets need a parent shell, and the finally block disposes of it whatever
		// happens.
		Shell shell = new Shell(Display.getDefault());
		try {
			ISyncSourceConfigPanel panel = new GmConfigPanelFactory().create("1", TYPE, "Gmail");
			Composite pane = panel.createConfigPane(new FormToolkit(shell.getDisplay()), shell);
			// Given null, the panel starts as for a new source before the fields are typed in.
			panel.synchroniseFromData(null);
			((Text) pane.getChildren()[1]).setText("user@mail.example");
			((Text) pane.getChildren()[3]).setText(password);
			// The data is read here, before the finally block disposes of the widgets it comes
			// from.
			return sources.add(TYPE, "Gmail", panel.synchroniseToData());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Produces one line per contact in the store's order, made of its toString and its detail
	 * items; the tests compare these lines by index.
	 */
	private static List<String> describe(ContactStore store) {
		List<String> result = new ArrayList<String>();
		for (Contact contact : store.getContacts()) {
			result.add(contact + " " + contact.getDetailItems());
		}
		return result;
	}

	@Test
	public void importGivesTheServersContactsWithTheirItems() throws Exception {
		// The count is the number of contacts imported, which is 3 for the seeded resource.
		assertEquals(3, SyncService.importContacts(store, addSource("secret"), progress));
		assertEquals("Ann Lee [gmailid: 11adb3ece07b9887, fullname: Ann Lee, "
				+ "emailaddress/Business: ann.lee@work.example, emailaddress/Home: ann@home.example, "
				+ "telephonenumber/Business: +61 2 5550 1234, mobiletelephonenumber: +61 412 555 001, "
				+ "faxnumber/Business: +61 2 5550 9999, googletalkid/Business: ann.lee, yahooid/Home: annlee77, "
				+ "address/Business: 1 Main St\nSydney\nNSW\n2000\nAustralia, CompanyName: Harbour Freight Pty Ltd]",
				describe(store).get(0));
		assertEquals(3, store.getContacts().size());
	}

	@Test
	public void exportAddsChangesAndDeletesThenImportShowsTheServer() throws Exception {
		// The edits cover each export case: Ann is changed, Bob is deleted, and Dan is new, with
		// no server id yet.
		SyncSource source = addSource("secret");
		SyncService.importContacts(store, source, progress);
		Iterator<Contact> contacts = store.getContacts().iterator();
		Contact ann = contacts.next();
		Contact bob = contacts.next();
		ann.addDetailItem("telephonenumber", "Home", new DefaultContactItemValue("+61 2 5550 4321"));
		store.getContacts().remove(bob);
		Contact dan = store.createContact();
		dan.setPersonalIdentifier("Dan Park");
		dan.addDetailItem("fullname", null, FullNameParticulars.parse("Dan Park"));
		dan.addDetailItem("emailaddress", "Home", new EmailAddressParticulars("dan@park.example"));

		// The 3 comes from 3 imported, minus Bob, plus Dan, which leaves Ann, Chen and Dan to
		// send.
		assertEquals("3 contacts exported to Gmail.", SyncService.exportContacts(store, source, progress).getMessage());
		// Export links Dan to his new server entry under the source's id as a string.
		assertNotNull(dan.getExtEntryId(String.valueOf(source.getId())));

		// A fresh store and a fresh source can only see what the server now holds, not the local
		// edits.
		ContactStore other = new ContactStore(new File(folder.getRoot(), "other.xml"));
		assertEquals(3, SyncService.importContacts(other, addSource("secret"), progress));
		// Bob is gone, Ann has her new phone, Dan is there under the id he was linked to
		List<String> shown = describe(other);
		// The line itself is the failure message, so a mismatch prints what was imported.
		assertTrue(shown.get(0), shown.get(0).startsWith("Ann Lee [")
				&& shown.get(0).contains("telephonenumber/Home: +61 2 5550 4321"));
		assertTrue(shown.get(1), shown.get(1).startsWith("Chen Wei ["));
		assertEquals("Dan Park [gmailid: " + dan.getExtEntryId(String.valueOf(source.getId()))
				+ ", fullname: Dan Park, emailaddress/Home: dan@park.example]", shown.get(2));
	}

	@Test
	public void aWrongPasswordFailsTheImportWithAMessage() throws Exception {
		// fail throws an AssertionError, which the FetchException catch does not swallow.
		try {
			SyncService.importContacts(store, addSource("wrong"), progress);
			fail("imported with a wrong password");
		} catch (FetchException e) {
			assertEquals("Invalid credentials", e.getMessage());
		}
		// The failed import adds nothing to the store.
		assertEquals(0, store.getContacts().size());
	}
}
