/*
 * Reads a contact's name as a FullNameParticulars built from the FirstName, MiddleName and
 * LastName properties. When the value has name parts, writing stores all of them along with the
 * combined FullName property; for any other value type it stores only FullName. FullName itself is
 * never read back.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class FullNameProcessor extends AbstractItemProcessor {

	public IContactItemValue getItemValue(final ContactProperties item) {
		final String firstName = item.get("FirstName");
		final String middleName = item.get("MiddleName");
		final String lastName = item.get("LastName");
		// The result is null only when all three parts are missing. A single present part, for
		// example just LastName, still gives a non-null object.
		if (firstName == null && middleName == null && lastName == null) return null;
		return new FullNameParticulars(firstName, middleName, lastName);
	}

	@Override public void setItemValue(final ContactProperties item, final IContactItemValue aValue) throws IllegalArgumentException {
		if (aValue == null || aValue.isNull()) return;

		if (aValue instanceof FullNameParticulars) {
			item.put("FullName", toString(((FullNameParticulars) aValue).getDisplayValue()));
			item.put("FirstName", toString(((FullNameParticulars) aValue).getFirstName()));
			item.put("MiddleName", toString(((FullNameParticulars) aValue).getMiddleName()));
			item.put("LastName", toString(((FullNameParticulars) aValue).getLastName()));
		} else {
			item.put("FullName", toString(aValue.getRawIdentity()));
		}
	}

}
