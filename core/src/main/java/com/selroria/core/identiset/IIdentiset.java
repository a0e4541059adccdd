package com.selroria.core.identiset;

/**
 * An identiset: a named choice of the user's own items, shared with the identities of the
 * audiences it is given to.
 */
public interface IIdentiset {

	/**
	 * IdentisetSyncCreator casts to Identiset, so other implementations fail there.
	 */
	int getId();
}
