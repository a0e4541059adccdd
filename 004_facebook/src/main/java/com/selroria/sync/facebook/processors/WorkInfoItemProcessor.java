/*
 * Turns a work-history XML element into an EmploymentParticulars value. getItemValue walks the
 * element's direct children. It hands a location child to a LocationItemProcessor and reads the
 * company, position, description and two dates as text. parseDate tries three formats in turn and
 * gives null when none fits.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.common.util.TimeUtil;
import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.EmploymentParticulars;
import com.selroria.core.value.IAddressParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.OrganizationParticulars;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

public class WorkInfoItemProcessor extends AbstractItemProcessor {

	private final LocationItemProcessor locationItemProcessor;
	private DateFormat yyyyMmFormat = null;

	public WorkInfoItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
		locationItemProcessor = new LocationItemProcessor("address", null);
	}

	@Override
	public IContactItemValue getItemValue(Node node) {
		if (node == null) {
			return null;
		}
		IAddressParticulars location = null;
		String companyName = "";
		String position = "";
		String description = "";
		Date startDate = null;
		Date endDate = null;
		// Only direct children are inspected, and names match case-insensitively. If a name
		// repeats, the last one wins, and text fields that are absent stay empty strings rather
		// than null.
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node childNode = node.getChildNodes().item(i);
			if (childNode.getNodeName() != null && childNode.getNodeName().equalsIgnoreCase("location")) {
				// A failure while reading the location is printed and swallowed, so the rest of
				// the record is still built with location unchanged.
				try {
					location = (IAddressParticulars) locationItemProcessor.getItemValue(childNode);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else if (childNode.getNodeName() != null && childNode.getNodeName().equalsIgnoreCase("company_name")) {
				companyName = childNode.getTextContent();
			}
			else if (childNode.getNodeName() != null && childNode.getNodeName().equalsIgnoreCase("position")) {
				position = childNode.getTextContent();
			}
			else if (childNode.getNodeName() != null && childNode.getNodeName().equalsIgnoreCase("description")) {
				description = childNode.getTextContent();
			}
			else if (childNode.getNodeName() != null && childNode.getNodeName().equalsIgnoreCase("start_date")) {
				startDate = parseDate(childNode.getTextContent());
			}
			else if (childNode.getNodeName() != null && childNode.getNodeName().equalsIgnoreCase("end_date")) {
				endDate = parseDate(childNode.getTextContent());
			}
		}
		OrganizationParticulars orgAttr = new OrganizationParticulars(companyName, location);
		// Missing or unparseable dates become null particulars rather than wrapped nulls.
		DateParticulars fromDate = (startDate == null)?null:new DateParticulars(startDate);
		DateParticulars toDate = (endDate == null)?null:new DateParticulars(endDate);
		return new EmploymentParticulars(orgAttr , fromDate, toDate, position, description);
 	}

	private Date parseDate(String dateTxt) {
		if (StringUtil.isNull(dateTxt, true)) {
			return null;
		}
		/*
		 * If the text starts with 0000 then don't perform the date parsing.
		 */
		if (dateTxt.startsWith("0000")) {
			return null;
		}
		try {
			return TimeUtil.getDateFormat().parse(dateTxt);
		} catch (ParseException ed) {
			/*
			 * Fall back to the default locale date format.
			 */
			try {
				return DateFormat.getDateInstance().parse(dateTxt);
			} catch (ParseException ed1) {
				/*
				 * Fall back to a year-month format.
				 */
				try {
					// DateFormat.parse reads from the start and may ignore trailing text. For
					// example, "2010-05-17" reaching this step would yield 1 May 2010.
					return getYyyyMmFormat().parse(dateTxt);
				} catch (ParseException ed2) {
					System.out.println(ed2.getMessage());
					return null;
				}
			}
		}
	}

	/**
	 * Built on first use and then reused; a text such as "2010-05" parses to midnight on 1 May
	 * 2010 in the default time zone.
	 */
	private DateFormat getYyyyMmFormat() {
		if (yyyyMmFormat == null) {
			yyyyMmFormat = new SimpleDateFormat("yyyy-MM");
		}
		return yyyyMmFormat;
	}

}
