/*
 * Maps the contact property "HomeFaxNumber" to and from a contact item value. Reading wraps the
 * stored string, or gives null when it is missing, while writing stores the value's display value,
 * not its raw identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class HomeFaxNumberProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("HomeFaxNumber");
		return (rawValue == null) ? null : new DefaultContactItemValue(rawValue);
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		// Null or null-valued input returns before writing, so the current fax number is kept.
		if (aValue == null || aValue.isNull()) return;
		item.put("HomeFaxNumber", toString(aValue.getDisplayValue()));
	}

}
