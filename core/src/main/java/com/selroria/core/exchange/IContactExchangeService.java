package com.selroria.core.exchange;

import com.selroria.core.audience.IAudience;
import com.selroria.core.model.IContact;

import java.util.Collection;

/**
 * Sends contacts the user's identisets anew, after a change to what they are given.
 */
public interface IContactExchangeService {

	String SERVICE_ID = "ContactExchangeService";

	/**
	 * @param source how the change was made: only those made by hand ("Manual") are sent
	 * @param message who asks
	 */
	void exchange(String source, String message, Collection contacts);

	/**
	 * @param audience the audience whose change it was
	 */
	void exchange(String source, String message, IContact contact, IAudience audience);

	/**
	 * For several contacts (IContacts) changed through one audience.
	 */
	void exchange(String source, String message, Collection contacts, IAudience audience);

	/**
	 * For contacts changed through several audiences (IAudiences).
	 */
	void exchange(String source, String message, Collection contacts, Collection audiences);
}
