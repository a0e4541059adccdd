package com.selroria.ui.common;

/**
 * Told when the data an editor shows changes.
 */
public interface IDataChangedListener {

	/**
	 * Every listener of a component receives the same event object for one change.
	 */
	void dataChanged(IDataChangedEvent event);
}
