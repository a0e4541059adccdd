/*
 * Reads an affiliation XML node into an AffiliationParticulars built from its child elements.
 * Child names are compared case-insensitively, a repeated child overwrites the earlier value, and
 * unknown children are skipped.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.AffiliationParticulars;
import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.OrganizationParticulars;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.w3c.dom.Node;

public class AffiliationItemProcessor extends AbstractItemProcessor {

	public AffiliationItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String nid = null;
		String name = null;
		String type = null;
		String status = null;
		int year = 0;
		Node node = null;

		for (int i = 0; i < aNode.getChildNodes().getLength(); i++) {
			node = aNode.getChildNodes().item(i);

			if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("nid")) {
				nid = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("name")) {
				name = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("type")) {
				type = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("status")) {
				status = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("year")) {
				try {
					// Text that is not numeric or lies outside the short range is ignored, so year
					// keeps its earlier value, which is 0 unless a previous year child parsed.
					year = Short.parseShort(node.getTextContent());

					// A two-digit year is read as 19xx: 85 becomes 1985, 2005 stays as it is, and
					// 0 stays 0 to mean unknown.
					if ((year > 0) && (year < 100)) {
						year += 1900;
					}
				}
				catch (NumberFormatException exc) {
					// do nothing
				}
			}
		}
		// The organization falls back to the nid when StringUtil.isNull reports the name as null.
		OrganizationParticulars org = new OrganizationParticulars(StringUtil.isNull(name) ? nid : name);
		// A known year spans January 1 to December 1, so 1985 gives a start of 1985-01-01 and an
		// end of 1985-12-01; with no year, both dates are null.
		DateParticulars start = (year > 0) ? new DateParticulars(new GregorianCalendar(year, Calendar.JANUARY, 1).getTime()) : null;
		DateParticulars end = (year > 0) ? new DateParticulars(new GregorianCalendar(year, Calendar.DECEMBER, 1).getTime()) : null;

		return new AffiliationParticulars(org, start, end, type, status);
	}
}
