package com.selroria.common.util;

import java.util.Collection;

/**
 * A batch of changes told to listeners, with how they were made.
 */
public abstract class AbstractChangeEvent {

	private final String source;
	private final Collection events;

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes
	 */
	protected AbstractChangeEvent(String source, Collection events) {
		this.source = source;
		// The collection is kept as given, not copied.
		this.events = events;
	}

	public String getSource() {
		return source;
	}

	public Collection getEvents() {
		return events;
	}
}
