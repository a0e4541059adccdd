package com.selroria.internal.sync;

import com.selroria.sync.IExternalSyncSource;

/**
 * A sync source the user set up: an external source of a registered type, with its name and state.
 */
public interface ISyncSource {

	String getType();

	String getName();

	/**
	 * Its decimal string is the source id kept in contacts' entry ids and item owners.
	 */
	int getId();

	/**
	 * The name goes into the external source, so setting it must drop any external source already
	 * made.
	 */
	void setName(String name);

	/**
	 * @return the external source made by the type's factory from the source's configuration
	 */
	IExternalSyncSource getSyncSource();

	/**
	 * @return true when the external source can be made
	 */
	boolean validate();

	boolean isReadOnly();

	boolean isEnabled();

	ISyncState getSyncState();

	boolean isHidden();
}
