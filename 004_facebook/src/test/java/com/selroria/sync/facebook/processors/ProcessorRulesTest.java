/*
 * Checks the rules of the ProcessorRegistry processors one element at a time. Each test parses a
 * small XML snippet into a DOM element and looks up the processor by the element's name, as the
 * importer does. It then compares the value's class or display text. The cases cover dates, school
 * and affiliation years, work dates and locations, including blank, zero and empty input.
 */
package com.selroria.sync.facebook.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The rules by which the processors turn the elements of Facebook's profiles into item values.
 */
public class ProcessorRulesTest {

	/**
	 * A default DocumentBuilderFactory is not namespace-aware, so getNodeName is the plain tag the
	 * registry is keyed by.
	 */
	private static Node element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * Fails with a NullPointerException when no processor is registered for the tag, so every tag
	 * used here must be one the registry knows.
	 */
	private static IContactItemValue value(String xml) throws Exception {
		Node node = element(xml);
		return ProcessorRegistry.getInstance().getItemProcessor(node.getNodeName()).getItemValue(node);
	}

	@Test
	public void datesInTheProgramsFormatBecomeDatesAndOthersStayText() throws Exception {
		IContactItemValue birthday = value("<birthday>1981-11-03</birthday>");
		assertTrue(birthday instanceof DateParticulars);
		assertEquals("1981-11-03", birthday.getDisplayValue());
		IContactItemValue text = value("<birthday>November 3, 1981</birthday>");
		assertTrue(text instanceof DefaultContactItemValue);
		assertEquals("November 3, 1981", text.getDisplayValue());
		// A birthday holding only whitespace gives null, not an empty text value.
		assertNull(value("<birthday> </birthday>"));
	}

	@Test
	public void schoolYearsGiveTheirSpanAndAnUnknownYearNone() throws Exception {
		// The two-digit year 05 is read as 1905, and a year spans 1 January to 1 December. The
		// degree comes before the concentration even though it follows it in the XML.
		assertEquals("MIT, MSc, Physics, 1905-01-01 - 1905-12-01", value("<education_info><name>MIT</name>"
				+ "<year>05</year><concentrations><concentration>Physics</concentration></concentrations>"
				+ "<degree>MSc</degree></education_info>").getDisplayValue());
		// Both high school names are joined with a space. A graduation year of 99 gives only an
		// end date, 1999-01-01, with nothing before the dash.
		assertEquals("Central High West High, - 1999-01-01", value("<hs_info><hs1_name>Central High</hs1_name>"
				+ "<hs2_name>West High</hs2_name><grad_year>99</grad_year></hs_info>").getDisplayValue());
		// A graduation year of 0 gives no date at all, so only the school name remains.
		assertEquals("Lincoln High", value("<hs_info><hs1_name>Lincoln High</hs1_name>"
				+ "<grad_year>0</grad_year></hs_info>").getDisplayValue());
		// An affiliation year of 0 likewise adds no dates after the type and status.
		assertEquals("Berkeley, college, Alumnus/Alumna", value("<affiliation><nid>1</nid><name>Berkeley</name>"
				+ "<type>college</type><status>Alumnus/Alumna</status><year>0</year></affiliation>").getDisplayValue());
		// With an empty name, the nid is shown in its place, followed by the type.
		assertEquals("67108865, region", value("<affiliation><nid>67108865</nid><name></name>"
				+ "<type>region</type></affiliation>").getDisplayValue());
	}

	@Test
	public void workDatesAreReadAsYearAndMonthAndZeroesAsNoDate() throws Exception {
		// Year-and-month dates get day 01, and an empty city and country add nothing to the text.
		assertEquals("Acme, Intern, 2002-06-01 - 2002-09-01", value("<work_info><location><city></city>"
				+ "<country></country></location><company_name>Acme</company_name><position>Intern</position>"
				+ "<start_date>2002-06</start_date><end_date>2002-09</end_date></work_info>").getDisplayValue());
		// A start date of 0000-00 counts as no start, leaving "- 2008-01-31". A full end date
		// keeps its day, and the location's city and country follow the company.
		assertEquals("Initech, Berlin, Germany, - 2008-01-31", value("<work_info><location><city>Berlin</city>"
				+ "<country>Germany</country></location><company_name>Initech</company_name>"
				+ "<start_date>0000-00</start_date><end_date>2008-01-31</end_date></work_info>").getDisplayValue());
	}

	@Test
	public void locationsGiveAnAddressWithoutStreetAndEmptyOnesNone() throws Exception {
		// The address text puts an empty street line first, then city, state (empty here), zip and
		// country. The zip comes before the country although it follows it in the XML.
		assertEquals("\nBerlin\n\n10115\nGermany", value("<current_location><city>Berlin</city><state></state>"
				+ "<country>Germany</country><zip>10115</zip></current_location>").getDisplayValue());
		// An element with no children gives a value whose isNull is true, where a blank birthday
		// above gave null itself.
		assertTrue(value("<hometown_location/>").isNull());
	}
}
