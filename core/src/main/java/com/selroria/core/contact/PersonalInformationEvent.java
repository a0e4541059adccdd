package com.selroria.core.contact;

import java.util.Collection;

/**
 * Changes to the user's own information.
 */
public class PersonalInformationEvent {

	private final String source;
	private final Collection events;

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes, {@link IPersonalInformation}s
	 */
	public PersonalInformationEvent(String source, Collection events) {
		this.source = source;
		this.events = events;
	}

	public String getSource() {
		return source;
	}

	/**
	 * @return the changes, {@link IPersonalInformation}s
	 */
	public Collection getEvents() {
		return events;
	}
}
