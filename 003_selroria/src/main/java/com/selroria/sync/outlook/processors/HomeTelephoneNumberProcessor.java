/*
 * Maps the contact property "HomeTelephoneNumber" to and from a contact item value. Reading wraps
 * the stored string, or gives null when it is missing, while writing stores the value's display
 * value instead of its raw identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class HomeTelephoneNumberProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("HomeTelephoneNumber");
		return (rawValue == null) ? null : new DefaultContactItemValue(rawValue);
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		// Null or null-valued input writes nothing and keeps the existing number.
		if (aValue == null || aValue.isNull()) return;
		item.put("HomeTelephoneNumber", toString(aValue.getDisplayValue()));
	}

}
