package com.selroria.core.model;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExternalContactItem;

/**
 * An item of a contact of the store.
 */
public interface IContactDetailItem extends IExternalContactItem {

	/**
	 * Contact numbers its items from 1, so an id is unique only within one contact.
	 */
	int getId();

	String getDescription();

	String getQualifier();

	/**
	 * For ContactDetailItem this is the same value as getItemValue.
	 */
	IContactItemValue getData();

	/**
	 * @return "type/qualifier: value"
	 */
	String toQualifiedString();

	/**
	 * @return "type/identity of the value", the identity the peer network keeps records of
	 */
	String getIdentityURIWithoutPrefix();
}
