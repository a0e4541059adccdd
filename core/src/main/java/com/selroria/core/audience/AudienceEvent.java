package com.selroria.core.audience;

import com.selroria.core.model.ChangeType;

import java.util.Collection;

/**
 * A change to an audience: it was added, removed, or changed as its sub-events tell.
 */
public class AudienceEvent {

	private final ChangeType type;
	private final IAudience audience;
	private final Collection subEvents;

	/**
	 * @param subEvents what changed in a CHANGED audience, {@link AudienceSubEvent}s; may be null
	 */
	public AudienceEvent(ChangeType type, IAudience audience, Collection subEvents) {
		this.type = type;
		this.audience = audience;
		// Kept as given, not copied, and null for an ADDED audience (see
		// AudienceManager.createAudience), so readers must check for null.
		this.subEvents = subEvents;
	}

	public ChangeType getType() {
		return type;
	}

	public IAudience getAudience() {
		return audience;
	}

	public Collection getSubEvents() {
		return subEvents;
	}
}
