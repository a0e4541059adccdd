package com.selroria.core.audience;

import com.selroria.core.model.ChangeType;

/**
 * An identiset was given to an audience or taken from it.
 */
public class AudienceIdentisetEvent extends AudienceSubEvent {

	/**
	 * Carries no identiset, so listeners learn only that the audience's identisets changed.
	 */
	public AudienceIdentisetEvent(ChangeType type) {
		super(type);
	}
}
