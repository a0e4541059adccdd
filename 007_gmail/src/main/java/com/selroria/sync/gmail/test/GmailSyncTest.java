/*
 * Exercises a Gmail contacts exporter and importer against a live account configured in setUp.
 * Each test builds in-memory exportable contacts, hands them to GmContactsExporter.deposit with a
 * SimpleSyncStrategy, then reads the account back through GmContactsImporter.fetch to check counts
 * and item values. Two private nested classes supply minimal IExportableContact and
 * IExportableContactItem implementations, and a recorder callback writes each returned external
 * entry id onto the contact at the reported 1-based index. The update and delete tests begin by
 * fetching gmailid items, so they need contacts already in the account, and the count assertions
 * pass only if the account holds exactly the contacts these tests deposit.
 */
package com.selroria.sync.gmail.test;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.AddressParticulars;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.EmailAddressParticulars;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.DepositException;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.gmail.GmContactsExporter;
import com.selroria.sync.gmail.GmContactsImporter;
import com.selroria.sync.gmail.SimpleSyncStrategy;
import com.selroria.sync.gmail.model.GmConfig;
import com.selroria.sync.gmail.model.GmContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

/**
 * Test add, delete and update to-be-exported local contacts
 * 
 */

public class GmailSyncTest extends TestCase {
	/**
	 * Used for the debug traces; the costlier messages are built only inside isDebugEnabled
	 * checks.
	 */
	private final static Logger logger = Logger.getLogger(GmailSyncTest.class);


	private static final String AUDIENCE_NAME = "test";
	/**
	 * Every contact gets this same array instance as its group list, so all of them land in the
	 * single group "test".
	 */
	private static final String[] AUDIENCE_NAMES = new String[] { AUDIENCE_NAME };
	/**
	 * Sets how many contacts the add set builds; the delete test keeps this count minus four.
	 */
	private static final int NUM_OF_CONTACTS_TO_TEST = 10;
	/**
	 * Rebuilt in setUp before each test method, and every exporter and importer in this class is
	 * constructed from it.
	 */
	private GmConfig testAccountConfig;

	public GmailSyncTest(String name) {
		super(name);
	}

	/**
	 * Called before every test case method.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		testAccountConfig = new GmConfig();
		testAccountConfig.setUserEmail("testuser@mail.example");
		testAccountConfig.setUserPassword("<password>");
	}

	/**
	 * Builds the add set: NUM_OF_CONTACTS_TO_TEST contacts, each with one item per type and
	 * qualifier combination the exporter is fed. The constant mobile value set here is the one
	 * testAddContacts expects back on every fetched contact.
	 */
	private static List<IExportableContact> setupContactsToAdd() {
		List<IExportableContact> supply = new ArrayList<IExportableContact>();

		// Contacts are numbered 1..NUM_OF_CONTACTS_TO_TEST. The loop index becomes the contact id
		// and goes into names, emails and street numbers.
		for (int i = 1; i <= NUM_OF_CONTACTS_TO_TEST; ++i) {
			ExportableContact c;
			// For i = 3 this gives id 3 and personal identifier "Test3".
			c = new ExportableContact(i, "Test" + i);
			c.setGroups(AUDIENCE_NAMES);
			Collection<IExportableContactItem> items = new ArrayList<IExportableContactItem>();
			// Each item holds a back reference to its owning contact, so the contact must exist
			// before its items are made.
			items.add(new ExportableContactItem(c, 
					"fullname",
					null, 
					new FullNameParticulars("Test" + i, null, "Test", (byte) 5)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Business",
					new EmailAddressParticulars("Business" + i + "_@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Home",
					new EmailAddressParticulars("Home" + i + "@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Other",
					new EmailAddressParticulars("Other" + i + "@contacts.example",
							"SMTP", null)));

			// The messenger, phone, pager and fax values are the same for every contact; only the
			// name, emails, street number, aboutme and company text vary with i.
			items.add(new ExportableContactItem(c, 
					"googletalkid",
					"Other", new DefaultContactItemValue(
							"G390001001")));
			items.add(new ExportableContactItem(c, 
					"aolsreenname",
					"Other", new DefaultContactItemValue(
							"A390001001")));
			items.add(new ExportableContactItem(c, 
					"msnmessengerid",
					"Other", new DefaultContactItemValue(
							"M390001001")));
			items.add(new ExportableContactItem(c, 
					"icqid",
					"Other", new DefaultContactItemValue(
							"I390001001")));
			items.add(new ExportableContactItem(c, 
					"jabberid",
					"Other", new DefaultContactItemValue(
							"J390001001")));
			items.add(new ExportableContactItem(c, 
					"yahooid",
					"Other", new DefaultContactItemValue(
							"Y390001001")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber",
					"Business", new DefaultContactItemValue(
							"0390001001")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber",
					"Home", new DefaultContactItemValue(
							"0390001001")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber",
					"Other", new DefaultContactItemValue(
							"0390001001")));
			
			// testAddContacts asserts that every fetched mobile item carries exactly this value.
			items.add(new ExportableContactItem(c, 
					"mobiletelephonenumber", 
					"Business", 
					new DefaultContactItemValue("0400100101")));
			items.add(new ExportableContactItem(c,
					"mobiletelephonenumber", 
					"Home",
					new DefaultContactItemValue("0400100101")));
			items.add(new ExportableContactItem(c, 
					"mobiletelephonenumber", 
					"Other",
					new DefaultContactItemValue("0400100101")));
			items.add(new ExportableContactItem(c,
					"pagernumber", 
					"Business",
					new DefaultContactItemValue("0400100101")));
			items.add(new ExportableContactItem(c,
					"pagernumber", "Home",
					new DefaultContactItemValue("0400100101")));
			items.add(new ExportableContactItem(c,
					"pagernumber", "Other",
					new DefaultContactItemValue("0400100101")));

			items.add(new ExportableContactItem(c, 
					"faxnumber",
					"Business", new DefaultContactItemValue(
							"0390001001")));
			items.add(new ExportableContactItem(c, 
					"faxnumber",
					"Home", new DefaultContactItemValue(
							"0390001011")));
			items.add(new ExportableContactItem(c, 
					"address",
					"Business", new AddressParticulars(
							i + " Abc St", "Melbourne", "VIC",
							"3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"address",
					"Home", new AddressParticulars(
							i + " Abc St", "Melbourne", "VIC",
							"3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"address",
					"Other", new AddressParticulars(
							i + " Abc St", "Melbourne", "VIC",
							"3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"aboutme", null, new DefaultContactItemValue(
							"This is a test contact No. " + i + ".")));
			items.add(new ExportableContactItem(c, 
					"CompanyName", null, new DefaultContactItemValue(
							"Company_" + i + ".")));
			// toArray with an ExportableContactItem[0] makes the stored array's runtime type
			// ExportableContactItem[], so only that class can later be written into it.
			c.setItems(items.toArray(new ExportableContactItem[0]));
			supply.add(c);
		}

		logger.debug("There are total " + supply.size() + " records to add");
		return supply;
	}

	/**
	 * Builds the update set. The fetched ids are never read; only the list size decides how many
	 * contacts are built, numbered 1..size. Emails gain a "u_" marker, a hobby item is added, and
	 * the mobile value changes to the one testUpdateContacts checks.
	 */
	private static List<IExportableContact> setup4UpdateContacts(
			List<String> gmailIds) {
		List<IExportableContact> supply = new ArrayList<IExportableContact>();

		for (int i = 1; i <= gmailIds.size(); ++i) {
			ExportableContact c;
			c = new ExportableContact(i, "Test" + i);
			c.setGroups(AUDIENCE_NAMES);

			Collection<IExportableContactItem> items = new ArrayList<IExportableContactItem>();
			items.add(new ExportableContactItem(c, 
					"fullname",
					null, new FullNameParticulars("Test" + i, null, "Test", (byte) 5)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Business",
					new EmailAddressParticulars("Business" + i + "u_@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Home",
					new EmailAddressParticulars("Home" + i + "u_@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Other",
					new EmailAddressParticulars("Other" + i + "u_@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(
					c,
					"googletalkid",
					"Other",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(
					c,
					"aolsreenname",
					"Other",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(
					c,
					"msnmessengerid",
					"Other",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(
					c,
					"icqid",
					"Other",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(
					c,
					"jabberid",
					"Other",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(
					c,
					"yahooid",
					"Other",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber",
					"Business",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber",
					"Home",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber",
					"Other",
					new DefaultContactItemValue("0390001002")));
			// testUpdateContacts requires every fetched mobile item to equal this value.
			items.add(new ExportableContactItem(c, 
					"mobiletelephonenumber",
					"Business",
					new DefaultContactItemValue("0400100102")));
			items.add(new ExportableContactItem(c, 
					"mobiletelephonenumber",
					"Home",
					new DefaultContactItemValue("0400100102")));
			items.add(new ExportableContactItem(c,
					"mobiletelephonenumber", 
					"Other",
					new DefaultContactItemValue("0400100102")));
			items.add(new ExportableContactItem(c, 
					"pagernumber",
					"Business",
					new DefaultContactItemValue("0400100102")));
			items.add(new ExportableContactItem(c, 
					"pagernumber",
					"Home",
					new DefaultContactItemValue("0400100102")));
			items.add(new ExportableContactItem(c,
					"pagernumber", 
					"Other",
					new DefaultContactItemValue("0400100102")));
			items.add(new ExportableContactItem(c, 
					"faxnumber",
					"Business",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(c, 
					"faxnumber",
					"Home",
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(c, 
					"address",
					"Business",
					new AddressParticulars(i + " Abc St", "Melbourne", "VIC",
							"3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"address",
					"Home",
					new AddressParticulars(i + " Abc St", "Melbourne", "VIC",
							"3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"address",
					"Other",
					new AddressParticulars(i + " Abc St", "Melbourne", "VIC",
							"3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"aboutme",
					null, new DefaultContactItemValue(
							"This is a test contact No. " + i + ".")));
			items.add(new ExportableContactItem(c, 
					"hobby", null,
					new DefaultContactItemValue("Apple")));
			c.setItems(items.toArray(new ExportableContactItem[0]));
			supply.add(c);
		}

		logger.debug("There are total " + supply.size() + " records to update");
		return supply;
	}

	/**
	 * Deposits the add set and returns how many contacts were sent. When deposit returns, every
	 * contact must hold an external entry id, so the recorder has to have been called once for
	 * each of them.
	 */
	private int prepopulate() throws DepositException, FetchException {
		SimpleSyncStrategy strategy = new SimpleSyncStrategy();
		IExternalContactsExporter exporter = new GmContactsExporter(testAccountConfig);

		final List<IExportableContact> contactsToAdd = setupContactsToAdd();
		final int contactsToAddCount = contactsToAdd.size();
		// Guards against an empty add set, which would make the later count comparison
		// meaningless.
		assertTrue(contactsToAddCount > 0);

		// The exporter reports each stored contact through link with a 1-based index into the list
		// given to deposit; the callback stores the external id on that contact.
		exporter.deposit(contactsToAdd, strategy, new IExternalContactsExporter.IExtEntryIdRecorder() {
			@Override
			public void link(int idx, String externalId) {
				// An index of 0 or past the list end fails the test here rather than surfacing
				// later as an IndexOutOfBoundsException.
				assertTrue(idx > 0 && idx <= contactsToAdd.size());
				IExportableContact c = contactsToAdd.get(idx - 1);
				c.setExtEntryId(externalId);
				if (logger.isDebugEnabled()) {
					logger.debug("Update extEntryId for contact(" + (idx - 1) + "): " + externalId);
				}
			}
		}, new SimpleProgressReporter(System.out));
		// A contact left without an id means the exporter never linked it.
		for(IExternalContact c: contactsToAdd) {
			assertTrue(c.getExtEntryId() != null);
		}
		return contactsToAddCount;
	}

	@SuppressWarnings("rawtypes")
	public void testAddContacts() throws DepositException, FetchException {
		logger.debug("--- start add test ---");
		int contactCount;
		/** prepopulate data **/
		contactCount = prepopulate();

		GmContactsImporter importer = new GmContactsImporter(testAccountConfig);
		// fetch is used through a raw Collection here, so each element is cast to GmContact below,
		// which is why rawtypes warnings are suppressed.
		Collection c = importer.fetch(0, new SimpleProgressReporter(System.out));
		int idx = 0;
		for (Object o : c) {
			GmContact g = (GmContact) o;
			++idx;
			// Reset per contact, so a contact without any mobile item fails the assertion below.
			boolean mobileTag = false;
			for (IExternalContactItem cl : g.getItems()) {
				if (cl.getItemType().equals("mobiletelephonenumber")) {
					assertEquals(cl.getItemValue().getDisplayValue(),
							"0400100101");
					mobileTag = true;
				}
			}
			assertTrue(mobileTag);
			printGmailContact(g);
		}
		// idx has counted every fetched contact; any extra or missing contact in the account fails
		// here.
		assertEquals(contactCount, idx);
		logger.debug("--- finish add test ---");
	}

	/**
	 * Collects the gmailid values of the contacts already in the account, deposits an update set
	 * of the same size, and then checks that every fetched contact still has a gmailid and now
	 * carries the updated mobile value.
	 */
	public void testUpdateContacts() throws DepositException, FetchException {
		logger.debug("--- start update test ---");

		/* get IDs of imported contacts */
		List<String> ids = new ArrayList<String>();
		GmContactsImporter importer = new GmContactsImporter(testAccountConfig);
		Collection<GmContact> cs = importer.fetch(0, new SimpleProgressReporter(System.out));
		// Each gmailid item adds one entry, so the size equals the number of gmailid items seen,
		// not the number of contacts.
		for (GmContact c : cs) {
			for (IExternalContactItem i : c.getItems()) {
				if (i.getItemType().equals("gmailid")) {
					ids.add(i.getItemValue().getDisplayValue());
				}
			}
		}

		int contactCount = ids.size();
		// An account with no contacts carrying a gmailid fails here before anything is deposited.
		assertTrue(contactCount > 0);

		/* create new update set */
		final List<IExportableContact> contactsToUpdate = setup4UpdateContacts(ids);
		assertEquals(contactCount, contactsToUpdate.size());
		SimpleSyncStrategy strategy = new SimpleSyncStrategy();
		IExternalContactsExporter exporter = new GmContactsExporter(
				testAccountConfig);
		// Same recorder pattern as in prepopulate: a 1-based index maps to list position idx - 1.
		exporter.deposit(contactsToUpdate, strategy, new IExternalContactsExporter.IExtEntryIdRecorder() {
			@Override
			public void link(int idx, String extEntryId) {
				assertTrue(idx > 0 && idx <= contactsToUpdate.size());
				IExportableContact c =  contactsToUpdate.get(idx - 1);
				c.setExtEntryId(extEntryId);
				if (logger.isDebugEnabled()) {
					logger.debug("Update extEntryId for contact(" + (idx - 1) + "): " + extEntryId);
				}
			}
		}, new SimpleProgressReporter(System.out));
		for(IExternalContact c: contactsToUpdate) {
			assertTrue(c.getExtEntryId() != null);
		}

		/* test to fetch updated contacts */
		importer = new GmContactsImporter(testAccountConfig);
		// A new importer reads the account again after the update deposit.
		cs = importer.fetch(0, new SimpleProgressReporter(System.out));
		for (GmContact c : cs) {
			boolean gmIdTag = false, mobileTag = false;
			for (IExternalContactItem i : c.getItems()) {
				if (i.getItemType().equals("gmailid")) {
					gmIdTag = true;
				} else if (i.getItemType().equals("mobiletelephonenumber")) {
					// This is applied to every fetched contact, so any contact still holding
					// another mobile value fails the test.
					assertEquals(i.getItemValue().getDisplayValue(),
							("0400100102"));
					mobileTag = true;
				}
			}
			assertTrue(gmIdTag);
			assertTrue(mobileTag);
		}
		logger.debug("--- finish update test ---");
	}

	/**
	 * Fetches the existing gmailid values, deposits a smaller set of NUM_OF_CONTACTS_TO_TEST - 4
	 * contacts, and expects the account to hold exactly that many contacts afterwards.
	 */
	public void testDeleteContacts() throws DepositException, FetchException {
		logger.debug("--- start delete test ---");

		/* get IDs of imported contacts */
		List<String> ids = new ArrayList<String>();
		GmContactsImporter importer = new GmContactsImporter(testAccountConfig);
		Collection<GmContact> cs = importer.fetch(0, new SimpleProgressReporter(System.out));
		for (GmContact c : cs) {
			for (IExternalContactItem i : c.getItems()) {
				if (i.getItemType().equals("gmailid")) {
					ids.add(i.getItemValue().getDisplayValue());
				}
			}
		}
		int contactCount = ids.size();
		// An empty account fails here before the delete set is built.
		assertTrue(contactCount > 0);

		SimpleSyncStrategy strategy = new SimpleSyncStrategy();
		IExternalContactsExporter exporter = new GmContactsExporter(testAccountConfig);
		final List<IExportableContact> contacts4DeleteTest = setup4ContactsForDeleteTest(ids);
		// The list size depends only on NUM_OF_CONTACTS_TO_TEST, not on how many IDs were fetched,
		// because setup4ContactsForDeleteTest pads with fillers.
		assertEquals(contacts4DeleteTest.size(), NUM_OF_CONTACTS_TO_TEST - 4);
		// Each contact in the smaller set must be linked to an external id, as in the other tests.
		exporter.deposit(contacts4DeleteTest, strategy, new IExternalContactsExporter.IExtEntryIdRecorder() {
			@Override
			public void link(int idx, String extEntryId) {
				assertTrue(idx > 0 && idx <= contacts4DeleteTest.size());
				IExportableContact c =  contacts4DeleteTest.get(idx - 1);
				c.setExtEntryId(extEntryId);
				if (logger.isDebugEnabled()) {
					logger.debug("Update extEntryId for contact(" + (idx - 1) + "): " + extEntryId);
				}
			}
		}, new SimpleProgressReporter(System.out));
		for(IExternalContact c: contacts4DeleteTest) {
			assertTrue(c.getExtEntryId() != null);
		}

		importer = new GmContactsImporter(testAccountConfig);
		// The count after this fetch is what the test measures; no item values are checked.
		cs = importer.fetch(0, new SimpleProgressReporter(System.out));
		// The literal 6 equals NUM_OF_CONTACTS_TO_TEST - 4 and must be changed together with that
		// constant.
		assertEquals(6, cs.size());
		logger.debug("--- finish delete test ---");
	}

	/**
	 * Builds NUM_OF_CONTACTS_TO_TEST - 4 contacts. Up to three of them, numbered from 1, carry a
	 * reduced item set with "x_" emails and a distinct mobile value; the rest are fillers shaped
	 * like the add set, numbered on from there.
	 */
	private static List<IExportableContact> setup4ContactsForDeleteTest(List<String> gmailIds) {
		List<IExportableContact> supply = new ArrayList<IExportableContact>();
		int mod = NUM_OF_CONTACTS_TO_TEST - 4; /* contacts count to keep */
		// Caps the reduced contacts at three; with two fetched ids, bound is 2.
		int bound = (gmailIds.size() > 3) ? 3 : gmailIds.size();
		// Only the list size of gmailIds is used; the ids themselves are never read.
		for (int i = 1; i <= bound; ++i) {
			ExportableContact c = new ExportableContact(i, "Test" + i);
			c.setGroups(AUDIENCE_NAMES);

			Collection<IExportableContactItem> items = new ArrayList<IExportableContactItem>();
			items.add(new ExportableContactItem(c, 
					"fullname", 
					null, new FullNameParticulars("Test" + i, null, "Test", (byte) 5)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Business", new EmailAddressParticulars("Business" + i + "x_@contacts.example",
					"SMTP", null)));

			items.add(new ExportableContactItem(c, 
					"googletalkid", 
					"Other", 
					new DefaultContactItemValue("0390001002")));
			items.add(new ExportableContactItem(c, 
					"mobiletelephonenumber", 
					"Business", 
					new DefaultContactItemValue("0400100333")));
			items.add(new ExportableContactItem(c, 
					"address", 
					"Business", 
					new AddressParticulars(i + " Abc St", "Melbourne", "VIC", "3000", "Australia")));
			items.add(new ExportableContactItem(c, 
					"aboutme", 
					null, 
					new DefaultContactItemValue("This is a test contact No. " + i + ".")));
			items.add(new ExportableContactItem(c, 
					"hobby", 
					null, 
					new DefaultContactItemValue("Apple")));
			c.setItems(items.toArray(new ExportableContactItem[0]));

			supply.add(c);
		}

		// Fillers bring the total to exactly NUM_OF_CONTACTS_TO_TEST - 4. With one fetched ID:
		// bound = 1, mod = 5, fillers are numbered 2..6. If bound ever exceeded six, mod would go
		// negative and the loop would not run.
		mod = mod - bound;
		// With ten fetched ids, bound = 3 and mod becomes 6 - 3 = 3, so the fillers get next = 4,
		// 5 and 6 and the list ends with six contacts.
		for (int i = 1; i <= mod; ++i) {
			int next = bound + i;
			ExportableContact c = new ExportableContact(next, "Test" + next);
			c.setGroups(AUDIENCE_NAMES);

			Collection<IExportableContactItem> items = new ArrayList<IExportableContactItem>();
			items.add(new ExportableContactItem(
					c,
					"fullname",
					null,
					new FullNameParticulars("Test" + next, null, "Test", (byte) 5)));
			items.add(new ExportableContactItem(c, 
					"emailaddress",
					"Business", 
					new EmailAddressParticulars("Business" + next + "_@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(c,
					"emailaddress",
					"Home",
					new EmailAddressParticulars("Home" + next + "@contacts.example",
							"SMTP", null)));
			items.add(new ExportableContactItem(c,
					"emailaddress", 
					"Other",
					new EmailAddressParticulars("Other" + next + "@contacts.example",
							"SMTP", null)));

			items.add(new ExportableContactItem(c, 
					"googletalkid", 
					"Other", 
					new DefaultContactItemValue(
							"G390001444")));
			items.add(new ExportableContactItem(c, 
					"telephonenumber", 
					"Business", 
					new DefaultContactItemValue(
							"0390001444")));
			items.add(new ExportableContactItem(c, 
					"mobiletelephonenumber", 
					"Other", 
					new DefaultContactItemValue(
							"0400100444")));

			items.add(new ExportableContactItem(
					c, 
					"aboutme", 
					null, 
					new DefaultContactItemValue("This is a test contact No. " + next + ".")));

			c.setItems(items.toArray(new ExportableContactItem[0]));
			supply.add(c);
		}

		logger.debug("There are total " + supply.size() + " records for delete test");
		return supply;
	}

	/**
	 * Logs every item of the contact, joined with semicolons; nothing is built when debug logging
	 * is off.
	 */
	private static void printGmailContact(IExternalContact g) {
		if (logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for (IExternalContactItem i : g.getItems()) {
				sb.append(i).append(";");
			}
			logger.debug("Gmail Contact details for " + g + ": " + sb.toString());
		}
	}

	/**
	 * Wrap for internal Value Object.
	 */
	private static final class ExportableContactItem implements IExportableContactItem {
		/**
		 * Set once in the constructor; getContact returns the contact the item was created for.
		 */
		private final IExportableContact extContact;
		private String itemType;
		private String itemQualifier;
		private IContactItemValue itemValue;

		public ExportableContactItem(IExportableContact extContact,
				String itemType, String itemQualifier, IContactItemValue itemValue) {
			this.extContact = extContact;
			this.itemType = itemType;
			this.itemQualifier = itemQualifier;
			this.itemValue = itemValue;
		}
		public IExportableContact getContact() {
			return extContact;
		}
		public String getItemType() {
			return itemType;
		}
		public String getItemQualifier() {
			return itemQualifier;
		}
		public IContactItemValue getItemValue() {
			return itemValue;
		}
		public String getDescription() {
			return null;
		}
		public String getExtEntryId() {
			return null;
		}
		@Override
		public String toString() {
			// Delegates formatting to the shared IIdentityItem helper so printed items match that
			// helper's format.
			return IIdentityItem.Helper.toString(this);
		}
	}

	/**
	 * Utility to wrap Optimized for this set of tests
	 */
	private static final class ExportableContact implements IExportableContact {
		private final int id;
		private String personalId;
		private String[] groups;
		/**
		 * Null until a deposit links the contact; the tests assert it is non-null after each
		 * deposit.
		 */
		private String extEntryId;
		private IExportableContactItem[] items;
  
		ExportableContact(final int id, final String personalId) {
			this.id = id;
			this.personalId = personalId;
		}

		public int getId() {
			return id;
		} 
		public String getPersonalIdentifier() {
			return personalId;
		}
		public String[] getGroups() {
			return groups;
		}
		public void setGroups(String[] groups) {
			this.groups = groups;
		}
		public IExportableContactItem[] getItems() {
			return items;
		}
		/**
		 * Package-private, so only this test class fills in the items after construction; getItems
		 * returns null until it is called.
		 */
		void setItems(IExportableContactItem[] items) {
			this.items = items;
		}
		public String getExtEntryId() {
			return extEntryId;
		}
		public void setExtEntryId(String extEntryId) {
			this.extEntryId = extEntryId;
		}
		@Override
		public String toString() {
			// For id 3 and personal id "Test3" this yields "ExportableContact@3-Test3"; a null
			// personal id drops the dash part.
			return getClass().getSimpleName() + '@'+ id + (personalId == null ? "" : ("-" + personalId));
		}
	}
}
