package com.selroria.sync;

/**
 * An external source of contacts, of a registered type.
 */
public interface IExternalSyncSource {

	/**
	 * Names the registered type whose factory made this source.
	 */
	String getType();

	String getName();
}
