/*
 * Runs the vCard file source's import and export end to end through SyncService. Each test gets a
 * new temporary folder holding the store, the source list and its vCard files. Tests copy a sample
 * card file from the classpath, import it, and compare stores through describe's text. They check
 * that a second import adds nothing, that an export re-imports to the same text, that special
 * characters survive a round trip, that a full disk fails the export, and that a file without
 * cards adds nothing.
 */
package com.selroria.sync.file.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.model.Contact;
import com.selroria.internal.sync.SourceType;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncService;
import com.selroria.internal.sync.SyncSource;
import com.selroria.internal.sync.SyncSources;
import com.selroria.sync.DepositException;
import com.selroria.sync.file.vcard.model.VCardFileSourceFactory;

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
 * The vCard file source's jobs, through the core's import and export as the main window runs them.
 */
public class VCardFileSourceTest {

	/**
	 * The type id registered in setUp and named by each added source.
	 */
	private static final String TYPE = "com.selroria.sync.file.vcard";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContactStore store;
	private SyncSources sources;

	/** A presenter the user never cancels, as a progress dialog left alone. */
	static final IProgressPresenter PROGRESS = new NullProgressPresenter();

	/**
	 * The store and source list are new files in this test's temporary folder, so no test sees
	 * another's contacts.
	 */
	@Before
	public void setUp() throws Exception {
		// as plugin.xml registers the type
		SourceTypeRegistry.register(new SourceType(TYPE, "vCard file", new VCardFileSourceFactory(), null, "*.vcf", null));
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
	 * The copy lives in the temporary folder, so imports and exports never touch the classpath
	 * file. Files.copy without REPLACE_EXISTING throws if in.vcf already exists, so each test may
	 * call this at most once.
	 */
	private String sample() throws Exception {
		File file = new File(folder.getRoot(), "in.vcf");
		Files.copy(Paths.get(getClass().getResource("/contacts.vcf").toURI()), file.toPath());
		return file.getPath();
	}

	/**
	 * Renders each contact as its toString followed by its items, in store order, so one string
	 * comparison checks names, items and order together.
	 */
	private static List<String> describe(ContactStore store) {
		List<String> result = new ArrayList<String>();
		for (Contact contact : store.getContacts()) {
			result.add(contact + " " + contact.getDetailItems());
		}
		return result;
	}

	@Test
	public void importTwiceGivesTheContactsOnce() throws Exception {
		SyncSource source = addSource(sample());
		// Three contacts are added on the first import and none on the second, because a re-import
		// from the same source matches the contacts it already made.
		assertEquals(3, SyncService.importContacts(store, source, PROGRESS));
		assertEquals(0, SyncService.importContacts(store, source, PROGRESS));
		// Items print as type/qualifier: value. The second card's note keeps its embedded CRLF,
		// and the first card gives two nickname items.
		assertEquals("[Dr Ann Marie Lee [address/Business: Level 3, 100 Very Long Boulevard Name\nSydney\nNSW\n2000\nAustralia, "
				+ "birthday: 1980-07-04, emailaddress/Business: ann@work.example, emailaddress/Personal: ann@home.example, "
				+ "fullname: Dr Ann Marie Lee, nickname: Annie, nickname: AL, aboutme: Met at the conference, 2008, "
				+ "companyname: Acme Pty Ltd;Sales, timezone: +10:00, jobtitle: Sales Manager, url: http://ann.example/, "
				+ "telephonenumber/Business: +61 2 5550 1234, telephonenumber/Home: +61 2 5550 9876, "
				+ "mobiletelephonenumber: +61 412 555 000], "
				+ "Bob Brown [address/Home: 12 High St\nSpringfield\nIL\n62701\nUSA, birthday: 1975-01-02, "
				+ "emailaddress/Personal: bob@example.com, fullname: Bob Brown, aboutme: An old friend from school, who now "
				+ "lives in Springfield with his family\r\nCall on Sundays, timezone: -05:00, telephonenumber/Business: 555-0150, "
				+ "telephonenumber/Home: 555-0100, mobiletelephonenumber: 555-0199], "
				+ "Carol White [emailaddress: carol@example.org, fullname: Carol White, aboutme: Door code=4B, "
				+ "companyname: White & Co, jobtitle: Director, url: http://white.example/, mobiletelephonenumber: +1 555 0123]]",
				describe(store).toString());
	}

	@Test
	public void exportThenImportGivesTheSameContacts() throws Exception {
		SyncService.importContacts(store, addSource(sample()), PROGRESS);
		String out = new File(folder.getRoot(), "out.vcf").getPath();
		// exportContacts returns non-null on success; the value itself is not checked further.
		assertNotNull(SyncService.exportContacts(store, addSource(out), PROGRESS));
		String text = new String(Files.readAllBytes(Paths.get(out)));
		// vCard text: CRLF lines, none blank, three cards
		assertTrue(text, text.startsWith("BEGIN:VCARD\r\nVERSION:2.1\r\n") && text.endsWith("END:VCARD\r\n"));
		// Once every CRLF is removed, no lone CR or LF may remain, and no two CRLFs may be
		// adjacent, so there is no blank line.
		assertTrue(text, text.replace("\r\n", "").matches("[^\r\n]*") && !text.contains("\r\n\r\n"));
		// Splitting on the end line gives 3 pieces, because String.split drops the empty trailing
		// piece after the last card.
		assertEquals(3, text.split("END:VCARD\r\n").length);

		ContactStore other = new ContactStore(new File(folder.getRoot(), "other.xml"));
		// The exported file re-imports as 3 new contacts into a separate store, which must then
		// describe exactly like the original.
		assertEquals(3, SyncService.importContacts(other, addSource(out), PROGRESS));
		assertEquals(describe(store), describe(other));
	}

	@Test
	public void aCompanyAndANicknameWithSpecialCharactersReadBackUnchanged() throws Exception {
		Contact contact = store.createContact();
		contact.setPersonalIdentifier("Dan Fox");
		contact.addDetailItem("fullname", null, new FullNameParticulars("Dan", null, "Fox"));
		// The comma in the nickname must be escaped on export and unescaped on import to come back
		// unchanged.
		contact.addDetailItem("nickname", null, new DefaultContactItemValue("Dan, the man"));
		// The company string holds a literal backslash-comma and a semicolon, the separator the
		// expected text elsewhere shows between organisation and unit.
		contact.addDetailItem("companyname", null, new DefaultContactItemValue("Fish\\, Chips;Sales"));
		String out = new File(folder.getRoot(), "out.vcf").getPath();
		SyncService.exportContacts(store, addSource(out), PROGRESS);
		ContactStore other = new ContactStore(new File(folder.getRoot(), "other.xml"));
		SyncService.importContacts(other, addSource(out), PROGRESS);
		assertEquals(describe(store), describe(other));
	}

	@Test(expected = DepositException.class)
	public void anExportTheDiskCannotHoldFails() throws Exception {
		SyncService.importContacts(store, addSource(sample()), PROGRESS);
		// Every write to /dev/full fails with no space left, so the export must surface that as a
		// DepositException. This needs a system that has that device.
		SyncService.exportContacts(store, addSource("/dev/full"), PROGRESS);
	}

	@Test
	public void aFileWithoutCardsImportsNoContact() throws Exception {
		SyncService.importContacts(store, addSource(sample()), PROGRESS);
		List<String> before = describe(store);
		File bad = folder.newFile("notes.vcf");
		// Well-formed XML under a .vcf name holds no BEGIN:VCARD line, so the import finds no
		// cards.
		Files.write(bad.toPath(), "<?xml version=\"1.0\"?>\n<glynxcontacts></glynxcontacts>\n".getBytes());
		assertEquals(0, SyncService.importContacts(store, addSource(bad.getPath()), PROGRESS));
		// The store is reopened from its file and compared with the one before, showing the empty
		// import changed nothing on disk.
		assertEquals(before, describe(new ContactStore(new File(folder.getRoot(), "contacts.xml"))));
	}
}
