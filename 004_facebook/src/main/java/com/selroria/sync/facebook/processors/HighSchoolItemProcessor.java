/*
 * Builds a high-school EducationParticulars from a node that has up to two school names and a
 * graduation year. Both names are trimmed and joined with a space when both are present, and the
 * year becomes only an end date.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.EducationParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.OrganizationParticulars;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.w3c.dom.Node;

public class HighSchoolItemProcessor extends AbstractItemProcessor {

	public HighSchoolItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String hs1 = null;
		String hs2 = null;
		int year = 0;

		for (int i = 0; i < aNode.getChildNodes().getLength(); i++) {
			Node node = aNode.getChildNodes().item(i);

			if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("hs1_name")) {
				hs1 = node.getTextContent().trim();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("hs2_name")) {
				hs2 = node.getTextContent().trim();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("grad_year")) {
				String value = node.getTextContent().trim();

				try {
					year = Short.parseShort(value);

					// A year from 1 to 99 is moved into the 1900s; 0 (unknown) stays and gives no
					// date.
					if ((year > 0) && (year < 100)) {
						year += 1900;
					}
				}
				catch (NumberFormatException exc) {
					// do nothing
				}
			}
		}
		// With one name, that name is used; with both, such as North and Central, the result is
		// "North Central"; with neither, the name is null.
		String name = (hs1 == null)
			? hs2
			: (hs2 == null) ? hs1 : new StringBuilder(hs1).append(" ").append(hs2).toString();

		OrganizationParticulars org = new OrganizationParticulars(name);
		// Graduation is recorded as an end date of January 1, so 1995 gives 1995-01-01, and there
		// is no start date.
		DateParticulars end = (year > 0) ? new DateParticulars(new GregorianCalendar(year, Calendar.JANUARY, 1).getTime()) : null;

		return new EducationParticulars(org, null, end, null, null);
	}
}
