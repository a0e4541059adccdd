/*
 * Maps the contact property "ISDNNumber" to and from a contact item value. Reading wraps the
 * stored string, or gives null when it is missing, and writing stores the value's raw identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class ISDNNumberProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("ISDNNumber");
		return (rawValue == null) ? null : new DefaultContactItemValue(rawValue);
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		// Null or null-valued input writes nothing, so the stored number stays as it is.
		if (aValue == null || aValue.isNull()) return;
		item.put("ISDNNumber", toString(aValue.getRawIdentity()));
	}

}
