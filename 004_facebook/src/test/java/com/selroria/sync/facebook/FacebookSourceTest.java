/*
 * Runs the Facebook source's import end to end through SyncService.importContacts, against a
 * RestServer started in this JVM on a free port, with the importer's system properties pointed at
 * it. Before each test, setUp registers the source type and opens a new contact store and source
 * list in the test's temporary folder. Each test then starts the server, adds a source whose
 * config already holds a session key, and imports. One test checks the contacts and items built
 * from the friends data; the other starts the server with --refuse-sessions and checks that the
 * import fails and stores nothing.
 */
package com.selroria.sync.facebook;

import static org.junit.Assert.assertEquals;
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
import com.selroria.stubs.facebook.RestServer;
import com.selroria.sync.FetchException;
import com.selroria.sync.facebook.model.FacebookConfig;
import com.selroria.sync.facebook.model.FacebookContactSourceFactory;
import com.selroria.sync.facebook.ui.FacebookConfigPanelFactory;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Facebook source's import, through the core's import as the main window runs it, from the
 * Facebook stand-in (stubs/facebook-server) started on a free port.
 */
public class FacebookSourceTest {

	/**
	 * The id the source type is registered under in setUp, and the type each added source names.
	 */
	private static final String TYPE = "com.selroria.sync.facebook";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContactStore store;
	private SyncSources sources;

	/** A presenter the user never cancels, as a progress dialog left alone. */
	private final IProgressPresenter progress = new NullProgressPresenter();

	/**
	 * SourceTypeRegistry is reached statically, so this registration is JVM-wide rather than per
	 * test. The store and source files sit in the per-test temporary folder, so each test starts
	 * empty.
	 */
	@Before
	public void setUp() throws Exception {
		// as plugin.xml registers the type
		SourceTypeRegistry.register(new SourceType(TYPE, "Facebook", new FacebookContactSourceFactory(),
				new FacebookConfigPanelFactory(), null, null));
		store = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		sources = new SyncSources(new File(folder.getRoot(), "sources.xml"));
	}

	/**
	 * Starts the stand-in with the test's friends, and points the importer at it as the start
	 * command does.
	 */
	private static void startServer(String... options) throws Exception {
		// Binding port 0 lets the operating system pick a free port; the socket is closed before
		// the server is started on that port.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The data file comes from the test classpath; toURI turns the resource URL into a path
		// with escaped characters such as spaces decoded.
		String[] args = { "--port", String.valueOf(port), "--quiet", "--data",
				Paths.get(FacebookSourceTest.class.getResource("/facebook-data.xml").toURI()).toString() };
		// Appends the caller's options after the five fixed arguments, so
		// startServer("--refuse-sessions") passes six arguments with the flag last.
		String[] all = new String[args.length + options.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(options, 0, all, args.length, options.length);
		// RestServer.main runs in this thread and must return once the server is started, since
		// the properties below are set only after it.
		RestServer.main(all);
		// The importer reads these properties on each fetch, when it builds its REST client.
		// System properties are JVM-wide, so they stay set for any later test in the same JVM.
		System.setProperty(FacebookContactsImporter.REST_URL_PROPERTY, "http://127.0.0.1:" + port + "/restserver.php");
		System.setProperty(FacebookContactsImporter.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + port + "/login.php");
		System.setProperty(FacebookContactsImporter.API_KEY_PROPERTY, "test-api-key");
		System.setProperty(FacebookContactsImporter.SECRET_PROPERTY, "test-secret");
	}

	/** A source whose config keeps the session of an earlier login. */
	private SyncSource addSource() throws Exception {
		// The session key goes into the source as the string FacebookConfig.encode gives, and the
		// importer sends that key on its REST calls.
		FacebookConfig config = new FacebookConfig();
		config.setUserSessionKey("test-session-key");
		return sources.add(TYPE, "Facebook", FacebookConfig.encode(config));
	}

	@Test
	public void importGivesAContactPerFriendWithItsProfile() throws Exception {
		startServer();
		// The import adds 2 contacts, one per friend in the data file. The store is then read in
		// order: the first contact is checked in full, the second only by its identifier.
		assertEquals(2, SyncService.importContacts(store, addSource(), progress));
		Iterator<Contact> contacts = store.getContacts().iterator();
		Contact ann = contacts.next();
		assertEquals("Ann Mary Lee", ann.getPersonalIdentifier());
		// Items print as type, an optional /qualifier, then the display value. A school year
		// widens to 1 January through 1 December, and a location gives an address whose first
		// line, the street, is empty.
		assertEquals("[facebookid: 200001, affiliation: Stanford, college, Alumnus/Alumna, 2003-01-01 - 2003-12-01, "
				+ "birthday: 1981-11-03, address/Current: \nPalo Alto\nCalifornia\n94301\nUnited States, "
				+ "education: Stanford, BSc, Math, 2003-01-01 - 2003-12-01, "
				+ "address/Hometown: \nBoston\nMassachusetts\n\nUnited States, "
				+ "education/High school: Central High, - 1999-01-01, fullname: Ann Mary Lee, "
				+ "url/Photo: http://photos.example.invalid/200001_n.jpg, "
				+ "url/Square photo: http://photos.example.invalid/200001_q.jpg, "
				+ "employment/Past: Initech, Mountain View, California, United States, Engineer, Builds things, 2004-09-01 -]",
				ann.getDetailItems().toString());
		assertEquals("Bob Jones", contacts.next().getPersonalIdentifier());
	}

	@Test
	public void aRefusedSessionFailsTheImport() throws Exception {
		// The server is started with sessions refused, so the same session key that works in the
		// test above is rejected here.
		startServer("--refuse-sessions");
		try {
			SyncService.importContacts(store, addSource(), progress);
			fail("imported with a refused session");
		} catch (FetchException e) {
			// The server's refusal reaches the caller as a FetchException whose message carries
			// the server's own error text.
			assertTrue(e.getMessage(), e.getMessage().contains("Session key invalid"));
		}
		// After the failed fetch the store holds no contacts, so no partial import is kept.
		assertEquals(0, store.getContacts().size());
	}
}
