package com.selroria.core.identiset;

import java.util.Collection;

/**
 * Changes to the identisets.
 */
public class IdentisetEvent {

	private final String source;
	private final Collection events;

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes, {@link IdentisetChange}s
	 */
	public IdentisetEvent(String source, Collection events) {
		this.source = source;
		this.events = events;
	}

	public String getSource() {
		return source;
	}

	/**
	 * @return the changes, {@link IdentisetChange}s
	 */
	public Collection getEvents() {
		return events;
	}
}
