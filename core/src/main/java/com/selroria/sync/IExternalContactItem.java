package com.selroria.sync;

import com.selroria.core.value.IContactItemValue;

/**
 * One typed value of a contact of an external source: a facet type, its qualifier and the value.
 */
public interface IExternalContactItem {

	IExternalContact getContact();

	String getItemType();

	/**
	 * May be null for a facet without a qualifier, as with the test's "aboutme" item.
	 */
	String getItemQualifier();

	IContactItemValue getItemValue();

	/**
	 * @return the item's id in the external source, or null
	 */
	String getExtEntryId();

	String getDescription();
}
