package com.selroria.core.contact;

import com.selroria.common.util.AbstractChangeEvent;

import java.util.Collection;

/**
 * Changes to the user's own information.
 */
public class PersonalInformationEvent extends AbstractChangeEvent {

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes, {@link IPersonalInformation}s
	 */
	public PersonalInformationEvent(String source, Collection events) {
		// Each event from PersonalInformationManager holds one IPersonalInformation with one
		// entry.
		super(source, events);
	}
}
