/*
 * Translates between the stored Gender code and the words "Male" and "Female". Code "2" reads as
 * Male and "1" as Female, and writing maps the words back to those codes.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class GenderProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("Gender");
		if (rawValue == null) return null;
		if ("2".equals(rawValue)) return new DefaultContactItemValue("Male");
		if ("1".equals(item.get("Gender"))) return new DefaultContactItemValue("Female");
		// Any other stored code, for example "0", reads as null, exactly like a missing property.
		return null;
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		if (aValue == null || aValue.isNull()) return;

		// Words are matched ignoring case, so "male" writes "2". Any other word leaves the stored
		// code unchanged.
		if ("Male".equalsIgnoreCase(aValue.getRawIdentity())) {
			item.put("Gender", "2");
		} else if ("Female".equalsIgnoreCase(aValue.getRawIdentity())) {
			item.put("Gender", "1");
		}
	}

}
