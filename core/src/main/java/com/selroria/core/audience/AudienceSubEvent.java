package com.selroria.core.audience;

import com.selroria.core.model.ChangeType;

/**
 * What changed in an audience.
 */
public abstract class AudienceSubEvent {

	private final ChangeType type;

	/**
	 * Protected: only a subclass says what kind of item changed.
	 */
	protected AudienceSubEvent(ChangeType type) {
		this.type = type;
	}

	/**
	 * @return ADDED or REMOVED
	 */
	public ChangeType getType() {
		return type;
	}
}
