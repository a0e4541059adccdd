package com.selroria.core.contact;

import com.selroria.core.model.ChangeType;

import java.util.Set;

/**
 * A changed entry of the user's own information.
 */
public interface IPersonalInformationEntry {

	/**
	 * @return ADDED, CHANGED or DELETED
	 */
	ChangeType getType();

	/**
	 * @return the user's own items the entry is about
	 */
	Set getIdentityItems();
}
