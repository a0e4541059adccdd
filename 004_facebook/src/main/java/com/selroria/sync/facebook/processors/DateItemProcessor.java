/*
 * Turns a node's text into a date value using the shared TimeUtil format, and returns null for a
 * null node or blank text.
 */
package com.selroria.sync.facebook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.common.util.TimeUtil;
import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;

import java.util.Date;

import org.w3c.dom.Node;

public class DateItemProcessor extends AbstractItemProcessor {

	public DateItemProcessor(String aItemType, String aItemQualifier) {
		super(aItemType, aItemQualifier);
	}

	public IContactItemValue getItemValue(Node aNode) {
		if (aNode == null) {
			return null;
		}
		String value = aNode.getTextContent();

		if (StringUtil.isNull(value, true)) {
			return null;
		}
		Date d = null;

		try {
			d = TimeUtil.getDateFormat().parse(value);
		}
		catch (Exception exc) {
			// Do nothing
		}
		// Text that the format cannot parse is kept as a plain text value rather than dropped.
		return (d == null)
			? new DefaultContactItemValue(value)
			: new DateParticulars(d);
	}
}
