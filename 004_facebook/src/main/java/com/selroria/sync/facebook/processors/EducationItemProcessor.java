/*
 * Builds an EducationParticulars from an education XML node. The school name, degree and year come
 * from children with those names, and the elements under concentrations are collected and joined
 * into one string. A known year becomes a span from January 1 to December 1 of that year.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.EducationParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.OrganizationParticulars;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;

import org.w3c.dom.Node;

public class EducationItemProcessor extends AbstractItemProcessor {

	public EducationItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String name = null;
		String degree = null;
		int year = 0;
		Node node = null;
		Node subNode = null;
		Collection<String> concentrations = null;
		int len = 0;

		for (int i = 0; i < aNode.getChildNodes().getLength(); i++) {
			node = aNode.getChildNodes().item(i);

			if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("name")) {
				name = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("year")) {
				try {
					// Non-numeric year text is ignored, and a two-digit year is moved into the
					// 1900s, so 98 gives 1998.
					year = Short.parseShort(node.getTextContent());

					if ((year > 0) && (year < 100)) {
						year += 1900;
					}
				}
				catch (NumberFormatException exc) {
					// do nothing
				}
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("degree")) {
				degree = node.getTextContent();
			}
			else if ((node.getNodeName() != null) && node.getNodeName().equalsIgnoreCase("concentrations")) {
				// Each concentrations child with children replaces the previous set; one with no
				// children leaves the set unchanged.
				len = node.getChildNodes().getLength();

				if (len >= 1) {
					concentrations = new HashSet<String>(len);

					for (int ii = 0; ii < len; ii++) {
						subNode = node.getChildNodes().item(ii);

						// Only element children count, so whitespace text nodes between them are
						// skipped. The HashSet drops duplicate names and keeps no fixed order.
						if (subNode.getNodeType() == Node.ELEMENT_NODE) {
							concentrations.add(subNode.getTextContent());
						}
					}
				}
			}
		}
		OrganizationParticulars org = new OrganizationParticulars(name);
		DateParticulars start = (year > 0) ? new DateParticulars(new GregorianCalendar(year, Calendar.JANUARY, 1).getTime()) : null;
		DateParticulars end = (year > 0) ? new DateParticulars(new GregorianCalendar(year, Calendar.DECEMBER, 1).getTime()) : null;

		return new EducationParticulars(org, start, end, toString(concentrations), degree);
	}

	/**
	 * Joins the concentrations with ", ". A null collection stays null, a single entry is returned
	 * as it is, and an empty set gives an empty string. For {Math, Physics}, the result is "Math,
	 * Physics" in the set's iteration order.
	 */
	private static String toString(Collection<String> aConcentrations) {
		if (aConcentrations == null) {
			return null;
		}
		if (aConcentrations.size() == 1) {
			return aConcentrations.iterator().next();
		}
		StringBuffer result = new StringBuffer();
		boolean comma = false;

		for (String s : aConcentrations) {
			if (comma) {
				result.append(", ");
			}
			else {
				comma = true;
			}
			result.append(s);
		}
		return result.toString();
	}
}
