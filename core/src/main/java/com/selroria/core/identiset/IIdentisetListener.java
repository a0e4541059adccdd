package com.selroria.core.identiset;

/**
 * Told of the changes to the identisets.
 */
public interface IIdentisetListener {

	/**
	 * Called in turn, after the identisets are already written to the file.
	 */
	void identisetChanged(IdentisetEvent event);
}
