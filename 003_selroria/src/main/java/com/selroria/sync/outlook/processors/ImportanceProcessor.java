/*
 * Translates between the stored Importance code and the words Low, Normal and High. Codes "0", "1"
 * and "2" read as those words in that order, and writing maps the words back to the codes,
 * ignoring case.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class ImportanceProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("Importance");
		if (rawValue == null) return null;
		if ("0".equals(rawValue)) return new DefaultContactItemValue("Low");
		if ("1".equals(rawValue)) return new DefaultContactItemValue("Normal");
		if ("2".equals(rawValue)) return new DefaultContactItemValue("High");
		// Any other code, for example "3", reads as null, the same as a missing property.
		return null;
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		if (aValue == null || aValue.isNull()) return;

		// An unrecognised word, for example "Urgent", matches no branch, so nothing is written and
		// the current code stays.
		if ("Low".equalsIgnoreCase(aValue.getRawIdentity())) {
			item.put("Importance", "0");
		} else if ("Normal".equalsIgnoreCase(aValue.getRawIdentity())) {
			item.put("Importance", "1");
		} else if ("High".equalsIgnoreCase(aValue.getRawIdentity())) {
			item.put("Importance", "2");
		}
	}

}
