package com.selroria.sync;

/**
 * A contact as an external source gives it.
 */
public interface IExternalContact {

	/**
	 * @return the name or id that tells the person, or null
	 */
	String getPersonalIdentifier();

	IExternalContactItem[] getItems();

	/**
	 * @return the contact's id in the external source, or null
	 */
	String getExtEntryId();

	/**
	 * Names of the source's groups that hold the contact.
	 */
	String[] getGroups();
}
