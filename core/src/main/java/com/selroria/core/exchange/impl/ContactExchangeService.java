package com.selroria.core.exchange.impl;

import com.selroria.core.audience.IAudience;
import com.selroria.core.exchange.IContactExchangeService;
import com.selroria.core.exchange.IIdentisetExchange;
import com.selroria.core.model.IContact;
import com.selroria.core.timedservice.registry.ServiceRegistry;

import java.util.Collection;
import java.util.Collections;

/**
 * Hands the contacts to the identiset exchange. What an audience gives them is already shared
 * anew by the audience manager, so the audiences change nothing here.
 */
public class ContactExchangeService implements IContactExchangeService {

	/**
	 * When no exchange is registered, the contacts are dropped without notice. The source is
	 * passed as the processing mode and the message as the origin.
	 */
	public void exchange(String source, String message, Collection contacts) {
		IIdentisetExchange exchange = (IIdentisetExchange) ServiceRegistry.getInstance()
				.getService(IIdentisetExchange.SERVICE_ID);
		if (exchange != null) {
			exchange.offerEntries(source, message, contacts);
		}
	}

	/**
	 * The audience is not used; the contact is passed on in a list of one.
	 */
	public void exchange(String source, String message, IContact contact, IAudience audience) {
		exchange(source, message, Collections.singletonList(contact));
	}

	/**
	 * The audiences are ignored, as the class comment says.
	 */
	public void exchange(String source, String message, Collection contacts, IAudience audience) {
		exchange(source, message, contacts);
	}

	public void exchange(String source, String message, Collection contacts, Collection audiences) {
		exchange(source, message, contacts);
	}
}
