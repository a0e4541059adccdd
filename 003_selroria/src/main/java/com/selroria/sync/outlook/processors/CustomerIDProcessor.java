/*
 * Maps the contact property "CustomerID" to and from a contact item value. Reading wraps the
 * stored string, or gives null when the property is missing, and writing stores the value's raw
 * identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class CustomerIDProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String rawValue = item.get("CustomerID");
		return (rawValue == null) ? null : new DefaultContactItemValue(rawValue);
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		// A null or null-valued argument returns early, so an existing customer ID is never
		// overwritten with nothing.
		if (aValue == null || aValue.isNull()) return;
		item.put("CustomerID", toString(aValue.getRawIdentity()));
	}

}
