/*
 * Maps the contact property "Home2TelephoneNumber" to and from a contact item value. Reading wraps
 * the stored string, or gives null when it is missing, while writing stores the value's display
 * value rather than its raw identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class Home2TelephoneNumberProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("Home2TelephoneNumber");
		return (rawValue == null) ? null : new DefaultContactItemValue(rawValue);
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		// Null or null-valued input writes nothing, so any existing second home number stays in
		// place.
		if (aValue == null || aValue.isNull()) return;
		item.put("Home2TelephoneNumber", toString(aValue.getDisplayValue()));
	}

}
