package com.selroria.core.audience;

import com.selroria.common.util.AbstractChangeEvent;

import java.util.Collection;

/**
 * Changes to the audiences.
 */
public class AudienceChangeEvent extends AbstractChangeEvent {

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes, {@link AudienceEvent}s
	 */
	public AudienceChangeEvent(String source, Collection events) {
		// Nothing here checks the element type, so callers must pass only AudienceEvents.
		super(source, events);
	}
}
