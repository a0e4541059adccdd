package com.selroria.core.identiset;

import com.selroria.common.util.AbstractChangeEvent;

import java.util.Collection;

/**
 * Changes to the identisets.
 */
public class IdentisetEvent extends AbstractChangeEvent {

	/**
	 * @param source how the change was made: "Manual" for one the user made by hand
	 * @param events the changes, {@link IdentisetChange}s
	 */
	public IdentisetEvent(String source, Collection events) {
		// IdentisetManager passes a list of one change.
		super(source, events);
	}
}
