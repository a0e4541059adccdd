package com.selroria.core.audience;

import java.util.Collection;

/**
 * Changes to the audiences.
 */
public class AudienceChangeEvent {

	private final String source;
	private final Collection events;

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes, {@link AudienceEvent}s
	 */
	public AudienceChangeEvent(String source, Collection events) {
		this.source = source;
		this.events = events;
	}

	public String getSource() {
		return source;
	}

	/**
	 * @return the changes, {@link AudienceEvent}s
	 */
	public Collection getEvents() {
		return events;
	}
}
