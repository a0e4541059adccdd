package com.selroria.core.model;

import java.util.Collection;

/**
 * A contact of the store as the identiset exchange sees it.
 */
public interface IContact {

	int getId();

	/**
	 * @return true when the contact is linked to a peer that exchanges identisets with the user
	 */
	boolean isEnrolled();

	/**
	 * @return the XML of the contact's enrollment in the exchange, or null
	 */
	String getEnrollmentXml();

	void setEnrollmentXml(String enrollmentXml);

	/**
	 * Contact keeps this flag with its stored fields.
	 */
	void setIdentisetSent(boolean sent);

	void setDirty(boolean dirty);

	/**
	 * Contact returns a copy, so changes to the collection do not reach the contact.
	 */
	Collection<IContactDetailItem> getContactDetails();
}
