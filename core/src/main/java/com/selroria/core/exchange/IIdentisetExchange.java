package com.selroria.core.exchange;

import java.util.Collection;

/**
 * Queues contacts whose identisets are to be published to them.
 */
public interface IIdentisetExchange {

	/**
	 * The key under which ContactExchangeService looks the exchange up in the ServiceRegistry.
	 */
	String SERVICE_ID = "IdentisetExchange";

	/**
	 * @param processingMode how the change was made: only those made by hand ("Manual") are queued
	 * @param origin who offers the contacts
	 * @param contacts the contacts ({@link com.selroria.core.model.Contact})
	 */
	void offerEntries(String processingMode, String origin, Collection contacts);
}
