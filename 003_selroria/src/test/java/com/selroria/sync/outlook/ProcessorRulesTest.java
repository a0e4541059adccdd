/*
 * Checks, inside the framework that InFramework starts, how the Outlook processors read fields
 * into item values and write them back, and how contacts get their names. properties builds
 * ContactProperties from key/value pairs. Each test feeds them to a processor's getItemValue, or
 * writes a value into empty properties with setItemValue and reads the key back.
 */
package com.selroria.sync.outlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selroria.core.model.Contact;
import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.EmailAddressParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;
import com.selroria.sync.outlook.model.OutlookContact;
import com.selroria.sync.outlook.model.OutlookMessagingContact;
import com.selroria.sync.outlook.out.OutlookContactsExporter;
import com.selroria.sync.outlook.processors.BirthdayProcessor;
import com.selroria.sync.outlook.processors.Email1AddressProcessor;
import com.selroria.sync.outlook.processors.EmailAddressExporter;
import com.selroria.sync.outlook.processors.GenderProcessor;
import com.selroria.sync.outlook.processors.ImportanceProcessor;
import com.selroria.sync.outlook.processors.SensitivityProcessor;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules by which the processors map Outlook's fields to the program's values and back.
 */
@RunWith(InFramework.class)
public class ProcessorRulesTest {

	/**
	 * Keys and values come in pairs, as in the Skype tests' friend helper.
	 */
	private static ContactProperties properties(String... keysAndValues) {
		ContactProperties properties = new ContactProperties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return properties;
	}

	@Test
	public void datesAreReadAndWrittenAsYearMonthDayAndOtherTextIsKept() throws Exception {
		BirthdayProcessor processor = new BirthdayProcessor();
		IContactItemValue date = processor.getItemValue(properties("Birthday", "1970-01-31"));
		assertTrue(date instanceof DateParticulars);
		// SimpleDateFormat parses in the default time zone, so the expected date is midnight local
		// time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1970-01-31"), ((DateParticulars) date).getDate());
		// Text that is not year-month-day is kept unchanged as a plain value.
		IContactItemValue text = processor.getItemValue(properties("Birthday", "31 January"));
		assertTrue(text instanceof DefaultContactItemValue);
		assertEquals("31 January", text.getRawIdentity());

		ContactProperties written = new ContactProperties();
		// Writing back gives the same yyyy-MM-dd form as the input.
		processor.setItemValue(written, date);
		assertEquals("1970-01-31", written.get("Birthday"));
	}

	@Test
	public void genderImportanceAndSensitivityCodesMapToTheirNames() {
		// Each row holds a field, its Outlook code and the name it reads as.
		String[][] codes = { { "Gender", "1", "Female" }, { "Gender", "2", "Male" }, { "Importance", "0", "Low" },
				{ "Importance", "1", "Normal" }, { "Importance", "2", "High" }, { "Sensitivity", "0", "Normal" },
				{ "Sensitivity", "1", "Personal" }, { "Sensitivity", "2", "Private" },
				{ "Sensitivity", "3", "Confidential" } };
		for (String[] code : codes) {
			ItemProcessor processor = "Gender".equals(code[0]) ? new GenderProcessor()
					: "Importance".equals(code[0]) ? new ImportanceProcessor() : new SensitivityProcessor();
			assertEquals(code[2], processor.getItemValue(properties(code[0], code[1])).getRawIdentity());
			ContactProperties written = new ContactProperties();
			// The name is written upper-cased, so matching a name ignores case: "FEMALE" writes
			// "1".
			processor.setItemValue(written, new DefaultContactItemValue(code[2].toUpperCase()));
			assertEquals(code[1], written.get(code[0]));
		}
		// unknown codes and names give nothing
		assertNull(new GenderProcessor().getItemValue(properties("Gender", "0")));
		assertNull(new SensitivityProcessor().getItemValue(properties("Sensitivity", "4")));
		ContactProperties written = new ContactProperties();
		new ImportanceProcessor().setItemValue(written, new DefaultContactItemValue("Urgent"));
		assertNull(written.get("Importance"));
	}

	@Test
	public void exchangeAddressesTakeTheSmtpAddressFromTheDisplayNameAndAreWrittenAsSmtp() throws Exception {
		Email1AddressProcessor processor = new Email1AddressProcessor();
		assertEquals("jane@example.com", ((EmailAddressParticulars) processor.getItemValue(properties(
				"Email1Address", "jane@example.com", "Email1AddressType", "SMTP"))).getEmailAddress());
		// For an EX address type, the address is taken from the parentheses in the display name.
		assertEquals("dan@org.example", ((EmailAddressParticulars) processor.getItemValue(properties(
				"Email1Address", "/O=ORG/CN=RECIPIENTS/CN=DAN", "Email1AddressType", "EX",
				"Email1DisplayName", "Dan Hill (dan@org.example)"))).getEmailAddress());
		// When the display name is the address itself, it is used as it stands.
		assertEquals("dan@org.example", ((EmailAddressParticulars) processor.getItemValue(properties(
				"Email1Address", "/O=ORG/CN=RECIPIENTS/CN=DAN", "Email1AddressType", "EX",
				"Email1DisplayName", "dan@org.example"))).getEmailAddress());

		// the exporter fills the three slots in turn, each as SMTP; there is no fourth
		ContactProperties written = new ContactProperties();
		EmailAddressExporter exporter = new EmailAddressExporter();
		// Each address is passed in with type EX, yet every slot is written with type SMTP.
		for (String address : new String[] { "a@x.example", "b@x.example", "c@x.example" }) {
			exporter.setItemValue(written, new EmailAddressParticulars(address, "EX", null));
		}
		assertEquals("a@x.example b@x.example c@x.example SMTP SMTP SMTP", written.get("Email1Address") + " "
				+ written.get("Email2Address") + " " + written.get("Email3Address") + " "
				+ written.get("Email1AddressType") + " " + written.get("Email2AddressType") + " "
				+ written.get("Email3AddressType"));
		try {
			// Once all three slots are full, a fourth address throws OutOfOutlookSpaceException.
			exporter.setItemValue(written, new EmailAddressParticulars("d@x.example"));
			fail("a fourth address");
		} catch (OutOfOutlookSpaceException e) {
			// expected
		}
	}

	@Test
	public void contactsAreNamedByFileAsThenCompanyThenFullNameAndUnnamedOnesAreNotFiledAs() {
		// FileAs wins over the company name; it is trimmed and its line break becomes " - ", so "
		// Doe,\r\nJane " gives "Doe, - Jane".
		assertEquals("Doe, - Jane",
				new OutlookContact(properties("FileAs", " Doe,\r\nJane ", "CompanyName", "Acme"), false)
						.getPersonalIdentifier());
		// A blank FileAs falls back to the company name, ahead of the personal names.
		assertEquals("Acme", new OutlookContact(properties("FileAs", " ", "CompanyName", "Acme", "FirstName", "Jane"),
				false).getPersonalIdentifier());
		// With neither FileAs nor a company, the first, middle and last names are joined by
		// spaces.
		assertEquals("Jane Q Doe", new OutlookContact(properties("FirstName", "Jane", "MiddleName", "Q",
				"LastName", "Doe"), false).getPersonalIdentifier());
		// With no name fields at all, the identifier starts with "Unnamed_".
		String unnamed = new OutlookContact(properties("Email1Address", "x@y.example"), false).getPersonalIdentifier();
		assertTrue(unnamed, unnamed.startsWith("Unnamed_"));
		// a harvested Exchange correspondent without a name is named by its common name
		assertEquals("dan", new OutlookMessagingContact(properties("Email1Address", "/O=ORG/CN=RECIPIENTS/CN=DAN",
				"Email1AddressType", "EX")).getPersonalIdentifier());

		Contact named = new Contact(7);
		named.setPersonalIdentifier("Doe, Jane");
		Contact nameless = new Contact(8);
		nameless.setPersonalIdentifier(unnamed);
		// The exporter is built with a null configuration, which createProperties does not need in
		// this test.
		OutlookContactsExporter exporter = new OutlookContactsExporter(null);
		assertEquals("Doe, Jane", exporter.createProperties(named).get("FileAs"));
		// A generated "Unnamed_" identifier is not written as FileAs.
		assertFalse(exporter.createProperties(nameless).entrySet().toString().contains("FileAs"));
	}
}
