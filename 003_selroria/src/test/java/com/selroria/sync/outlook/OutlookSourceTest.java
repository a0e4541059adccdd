/*
 * Runs the Outlook source types end to end inside the framework that InFramework starts: import,
 * export and harvest through SyncService, and the two configuration panels shown in an SWT shell.
 * Each test loads the registered types and copies contacts.json and mail.json into olsync-data
 * under the install folder, so a change one test makes to those files is undone for the next. The
 * store and sources files live in a per-test temporary folder. The jobs run olsync.exe from the
 * install folder, and some tests move it away or write shell scripts in its place, moving it back
 * in finally. UI tests set selections, fire SWT.Selection, and pump the display with waitFor until
 * the combo is enabled again.
 */
package com.selroria.sync.outlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.model.Contact;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncService;
import com.selroria.internal.sync.SyncSource;
import com.selroria.internal.sync.SyncSources;
import com.selroria.sync.ConfigurableExportStrategy;
import com.selroria.sync.DepositException;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExternalMessagingContact;
import com.selroria.sync.outlook.model.OutlookContactSourceConfig;
import com.selroria.sync.outlook.model.OutlookEmailHarvestConfig;
import com.selroria.sync.outlook.out.OutlookContactsExporter;
import com.selroria.sync.outlook.out.OutlookSyncWarningDialog;
import com.selroria.sync.ui.ISyncSourceConfigPanel;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/**
 * The Outlook source's jobs, as the main window runs them (the core's import, export and harvest,
 * the types' configuration panels), against the stand-in adaptor program in the install folder.
 */
@RunWith(InFramework.class)
public class OutlookSourceTest {

	/**
	 * Type ids as loaded by SourceTypeRegistry.load: the contact source and the email harvest
	 * source.
	 */
	private static final String TYPE = "com.selroria.sync.outlook";
	private static final String HARVEST_TYPE = "com.selroria.sync.outlook.harvest";
	/**
	 * With Java escapes undone, the runtime value is two backslashes, "Personal Folders", one
	 * backslash, then "Contacts".
	 */
	private static final String CONTACTS = "\\\\Personal Folders\\Contacts";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContactStore store;
	private SyncSources sources;

	/** A presenter the user never cancels, as a progress dialog left alone. */
	private final IProgressPresenter progress = new NullProgressPresenter();

	@Before
	public void setUp() throws Exception {
		// the types plugin.xml registers
		SourceTypeRegistry.load();
		// Copied with REPLACE_EXISTING, which restores contacts.json after a test has overwritten
		// it.
		useData("contacts.json");
		useData("mail.json");
		store = new ContactStore(new File(folder.getRoot(), "contacts.xml"));
		sources = new SyncSources(new File(folder.getRoot(), "sources.xml"));
	}

	/**
	 * Assumes the install area is a file URL, as InFramework sets it.
	 */
	private static File installFolder() {
		return new File(Platform.getInstallLocation().getURL().getFile());
	}

	/**
	 * Replaces the stand-in's data file (contacts.json, mail.json) with the test resource.
	 */
	private static void useData(String resource) throws Exception {
		// createDirectories does nothing if olsync-data already exists.
		Path data = Files.createDirectories(installFolder().toPath().resolve("olsync-data"));
		try (InputStream in = OutlookSourceTest.class.getResourceAsStream("/" + resource)) {
			Files.copy(in, data.resolve(resource), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * The folder path also serves as the source's name; the configuration is stored in its encoded
	 * form.
	 */
	private SyncSource addSource(String folderPath, boolean subfolders, boolean categories) throws Exception {
		OutlookContactSourceConfig config = new OutlookContactSourceConfig(folderPath);
		config.setShouldSearchSubfolders(subfolders);
		config.setShouldCreateAudiencedFromCategories(categories);
		return sources.add(TYPE, folderPath, OutlookContactSourceConfig.encode(config));
	}

	/**
	 * One string per contact in getContacts order: the contact, its detail items, then its groups.
	 */
	private static List<String> describe(ContactStore store) {
		List<String> result = new ArrayList<String>();
		for (Contact contact : store.getContacts()) {
			result.add(contact + " " + contact.getDetailItems() + " " + Arrays.toString(contact.getGroups()));
		}
		return result;
	}

	/** Runs the display's events until the condition holds. */
	private static void waitFor(Display display, BooleanSupplier condition) {
		// A 20 second limit, so a panel that never becomes ready fails the test rather than
		// looping forever.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// readAndDispatch returns false when no event is pending; the empty 50 ms timer then
			// wakes sleep, so the condition is checked again even if no other event arrives.
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {});
				display.sleep();
			}
		}
	}

	/**
	 * A depth-first walk in getChildren order, with a parent coming before its children; a
	 * matching Composite is both kept and searched. The tests pick buttons by index, so they
	 * depend on this order.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(find((Composite) child, type));
			}
		}
		return result;
	}

	/**
	 * setSelection alone sends no event in SWT, so the listener is fired by hand to make the panel
	 * react.
	 */
	private static void click(Button button, boolean selection) {
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void theConfigPanelListsTheFoldersRefreshesThemAndKeepsTheOptions() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			ISyncSourceConfigPanel panel = SourceTypeRegistry.getType(TYPE).getConfigPanelFactory().create("1", TYPE,
					"Outlook contacts");
			// as the core's dialog shows it
			Composite pane = panel.createConfigPane(new FormToolkit(display), shell);
			// A null passed to synchroniseFromData means the panel starts with no saved
			// configuration.
			panel.synchroniseFromData(null);
			Combo combo = find(pane, Combo.class).get(0);
			// The combo is enabled once the folder list has been loaded.
			waitFor(display, () -> combo.isEnabled());
			assertEquals("[" + CONTACTS + ", " + CONTACTS + "\\Club]", Arrays.toString(combo.getItems()));

			Path contacts = installFolder().toPath().resolve("olsync-data/contacts.json");
			// Java escapes give four backslashes in the JSON text, and JSON decoding leaves two,
			// so the file lists one folder, Work, with no contacts.
			Files.write(contacts, "{\"\\\\\\\\Personal Folders\\\\Work\": []}".getBytes());
			// Index 0 is clicked to refresh; 1 and 2 are unticked below and read back as the two
			// options.
			List<Button> buttons = find(pane, Button.class);
			click(buttons.get(0), false);
			// The wait covers both the list shrinking to one item and the combo being enabled
			// again.
			waitFor(display, () -> combo.getItemCount() == 1 && combo.isEnabled());
			assertEquals("\\\\Personal Folders\\Work", combo.getItem(0));

			// select does not fire an event either, so the selection is announced by hand before
			// the panel writes its data.
			combo.select(0);
			combo.notifyListeners(SWT.Selection, new Event());
			click(buttons.get(1), false);
			click(buttons.get(2), false);
			OutlookContactSourceConfig config = OutlookContactSourceConfig.decode(panel.synchroniseToData());
			assertEquals("\\\\Personal Folders\\Work", config.getFolderPath());
			assertFalse(config.shouldSearchSubfolders());
			assertFalse(config.shouldCreateAudiencedFromCategories());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void theHarvestPanelKeepsTheMailFolderItShows() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			ISyncSourceConfigPanel panel = SourceTypeRegistry.getType(HARVEST_TYPE).getConfigPanelFactory().create("1",
					HARVEST_TYPE, "Outlook email harvest");
			Composite pane = panel.createConfigPane(new FormToolkit(display), shell);
			panel.synchroniseFromData(null);
			Combo combo = find(pane, Combo.class).get(0);
			waitFor(display, () -> combo.isEnabled());
			// Index 2 of the folders in mail.json is the sent items folder, as the next check
			// confirms.
			combo.select(2);
			combo.notifyListeners(SWT.Selection, new Event());
			assertEquals("\\\\Personal Folders\\Sent Items", combo.getText());
			// a refresh shows the inbox again
			click(find(pane, Button.class).get(0), false);
			// After a refresh the combo shows the inbox rather than the folder picked before, and
			// the saved configuration must follow what is shown.
			waitFor(display, () -> combo.isEnabled() && "\\\\Personal Folders\\Inbox".equals(combo.getText()));
			assertEquals(combo.getText(), OutlookEmailHarvestConfig.decode(panel.synchroniseToData()).getFolderPath());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void importGivesTheContactsWithTheirItemsAndCategoriesAsGroups() throws Exception {
		// With subfolders and categories on, three contacts are imported, one of them from the
		// Club subfolder, and categories become groups.
		assertEquals(3, SyncService.importContacts(store, addSource(CONTACTS, true, true), progress));
		assertEquals("[Doe, Jane [fullname: Jane Doe, emailaddress: jane@example.com, emailaddress: jane@home.example, "
				+ "telephonenumber/Business: +61 3 1234 5678, telephonenumber/Home: +61 2 9999 0000, "
				+ "address/Home: 1 Main St\nSydney\nNSW\n2000\nAustralia, birthday: 1970-01-31, gender: Female, "
				+ "jobtitle: Engineer] [Work, Friends], "
				+ "Acme Pty Ltd [faxnumber/Business: +61 2 5555 0101, companyname: Acme Pty Ltd] [], "
				+ "King, Carol [fullname: Carol King, emailaddress: carol@club.example] [Club]]",
				describe(store).toString());

		ContactStore other = new ContactStore(new File(folder.getRoot(), "other.xml"));
		// Without subfolders only two contacts are imported, and without categories their group
		// lists are empty.
		assertEquals(2, SyncService.importContacts(other, addSource(CONTACTS, false, false), progress));
		assertEquals("[[], []]", Arrays.asList(other.getContacts().stream()
				.map(contact -> Arrays.toString(contact.getGroups())).toArray()).toString());
	}

	@Test
	public void exportCreatesThenUpdatesTheContactsAndKeepsTheWarningChoice() throws Exception {
		SyncService.importContacts(store, addSource(CONTACTS, true, true), progress);
		SyncSource work = addSource("\\\\Personal Folders\\Work", false, false);
		Display display = Display.getDefault();
		// the user unticks "Show this warning next time" and clicks OK, each time the warning shows
		final int[] warnings = new int[1];
		final boolean[] done = new boolean[1];
		// The timer runs on the UI thread and reschedules itself every 100 ms; it can only fire
		// while the export is pumping the display, for instance while the warning is shown.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// The warning shell is recognised by the dialog object held in its data.
					if (shell.getData() instanceof OutlookSyncWarningDialog && shell.isVisible()) {
						warnings[0]++;
						Button ok = null;
						for (Button button : find(shell, Button.class)) {
							if (button.getText().startsWith("Show this warning next time")) {
								click(button, false);
							} else if ("OK".equals(button.getText())) {
								ok = button;
							}
						}
						click(ok, true);
					}
				}
				// Rescheduling stops once finally sets done, even when an assertion has failed.
				if (!done[0]) {
					display.timerExec(100, this);
				}
			}
		});
		try {
			assertTrue(SyncService.exportContacts(store, work, progress).getMessage()
					.endsWith("updated=0, added=3, deleted=0"));
			assertEquals(1, warnings[0]);
			// Unticking the box is saved for TYPE, which is why the second export shows no
			// warning.
			assertFalse(new ConfigurableExportStrategy(TYPE).shouldWarnWhenExport());
			for (Contact contact : store.getContacts()) {
				// Each contact is given an entry id keyed by the source id as a string.
				assertTrue(contact.getExtEntryId(String.valueOf(work.getId())).startsWith("00000000"));
			}

			Contact jane = store.getContacts().iterator().next();
			jane.addDetailItem("mobiletelephonenumber", null, new DefaultContactItemValue("0400 111 222"));
			// a type named as the contact items of plugin.xml
			jane.addDetailItem("NickName", null, new DefaultContactItemValue("JD"));
			// The second export updates all three contacts and adds none, so they are matched to
			// their earlier copies.
			assertTrue(SyncService.exportContacts(store, work, progress).getMessage()
					.endsWith("updated=3, added=0, deleted=0"));
			// no warning this time
			assertEquals(1, warnings[0]);
		} finally {
			done[0] = true;
		}
		ContactStore other = new ContactStore(new File(folder.getRoot(), "other.xml"));
		// Reading the Work folder back shows the new items, with their type names lower-cased:
		// NickName returns as nickname.
		assertEquals(3, SyncService.importContacts(other, work, progress));
		assertTrue(describe(other).get(0), describe(other).get(0).contains("mobiletelephonenumber: 0400 111 222"));
		assertTrue(describe(other).get(0), describe(other).get(0).contains("nickname: JD"));
	}

	@Test
	public void harvestGivesTheCorrespondentsWithTheirCounts() throws Exception {
		SyncSource inbox = sources.add(HARVEST_TYPE, "Inbox",
				OutlookEmailHarvestConfig.encode(new OutlookEmailHarvestConfig("\\\\Personal Folders\\Inbox")));
		List<String> found = new ArrayList<String>();
		for (IExternalMessagingContact contact : SyncService.harvestAddresses(inbox, progress)) {
			found.add(contact.getPersonalIdentifier() + " <" + contact.getMessagingAddressItem().getItemValue() + ">: "
					+ contact.getCount());
		}
		assertEquals("[Bob Smith <bob@example.org>: 1, Dan Hill <dan@org.example>: 1, Jane Doe <jane@example.com>: 2, "
				+ "me@example.com <me@example.com>: 4, news@list.example <news@list.example>: 1]", found.toString());
		// The harvest factory is expected to know eight facets.
		assertEquals(8, SourceTypeRegistry.getType(HARVEST_TYPE).getHarvestFactory().getKnownFacets().length);
	}

	@Test
	public void withoutTheAdaptorProgramTheImportFailsWithAMessage() throws Exception {
		File program = new File(installFolder(), "olsync.exe");
		File away = new File(folder.getRoot(), "olsync.exe");
		// With the program moved away, the import must fail and name its absolute path.
		Files.move(program.toPath(), away.toPath());
		try {
			SyncService.importContacts(store, addSource(CONTACTS, true, true), progress);
			fail("imported");
		} catch (FetchException e) {
			assertEquals("File does not exist: " + program.getAbsolutePath(), e.getMessage());
		} finally {
			// Moved back in finally so the later tests find the program.
			Files.move(away.toPath(), program.toPath());
		}
		assertEquals(0, store.getContacts().size());
	}

	/**
	 * Puts a shell script in the place of the adaptor program.
	 */
	private static void useAdaptor(File program, String script) throws Exception {
		// The shebang line makes the file run as a shell script, which needs /bin/sh; without
		// setExecutable it cannot be started.
		Files.write(program.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes());
		program.setExecutable(true);
	}

	/**
	 * Bounds the test in case the sleeping script below is not stopped.
	 */
	@Test(timeout = 60000)
	public void theJobsEndWithTheAdaptorProgramAndStopIt() throws Exception {
		File program = new File(installFolder(), "olsync.exe");
		File away = new File(folder.getRoot(), "olsync.exe");
		Files.move(program.toPath(), away.toPath());
		SyncSource inbox = sources.add(HARVEST_TYPE, "Inbox",
				OutlookEmailHarvestConfig.encode(new OutlookEmailHarvestConfig("\\\\Personal Folders\\Inbox")));
		OutlookContactsExporter exporter = new OutlookContactsExporter(new OutlookContactSourceConfig(CONTACTS));
		ConfigurableExportStrategy strategy = new ConfigurableExportStrategy(TYPE);
		try {
			// a program that writes much on its output before its file
			useAdaptor(program, "head -c 1000000 /dev/zero; OLSYNC_DATA='" + installFolder() + "/olsync-data' exec '" + away + "' \"$@\"");
			// The script writes 1,000,000 zero bytes to its output, then execs the real program
			// with OLSYNC_DATA pointing at the data folder; the import must still give three
			// contacts.
			assertEquals(3, SyncService.importContacts(store, addSource(CONTACTS, true, true), progress));

			// a program that ends without writing its file
			useAdaptor(program, "exit 3");
			// Each job catches its own exception, so all three are tried; any job that does not
			// throw leaves the list short, and the check below fails.
			List<String> failures = new ArrayList<String>();
			try {
				SyncService.importContacts(store, addSource(CONTACTS, true, true), progress);
			} catch (FetchException e) {
				failures.add(e.getMessage());
			}
			try {
				SyncService.harvestAddresses(inbox, progress);
			} catch (FetchException e) {
				failures.add(e.getMessage());
			}
			try {
				exporter.deposit(new ArrayList<IExportableContact>(), strategy, null, progress);
			} catch (DepositException e) {
				failures.add(e.getMessage());
			}
			// Each message has the form "<job> failed: <program> exited with 3".
			assertEquals(Arrays.asList("Outlook import failed: " + program + " exited with 3",
					"Outlook email harvest failed: " + program + " exited with 3",
					"Outlook export failed: " + program + " exited with 3"), failures);

			// a program still running when the user cancels the export
			final File pid = new File(folder.getRoot(), "pid");
			// exec keeps the shell's pid, so the pid file names the sleep process itself.
			useAdaptor(program, "echo $$ > '" + pid + "'; exec sleep 60");
			try {
				// Cancels as soon as the pid file has content, that is, once the program has
				// started.
				exporter.deposit(new ArrayList<IExportableContact>(), strategy, null, new NullProgressPresenter() {
					public boolean isCanceled() {
						return pid.length() > 0;
					}
				});
				fail("exported");
			} catch (DepositException e) {
				assertEquals("sync.operation.cancelled", e.getMessageKey());
			}
			// and stopped
			Optional<ProcessHandle> adaptor = ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pid.toPath())).trim()));
			// ProcessHandle.of is empty if the process has already gone; otherwise get waits up to
			// 5 s for it to exit and throws TimeoutException if it is still running.
			if (adaptor.isPresent()) {
				adaptor.get().onExit().get(5, TimeUnit.SECONDS);
			}
		} finally {
			// REPLACE_EXISTING is needed because the last script occupies the program's path.
			Files.move(away.toPath(), program.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
