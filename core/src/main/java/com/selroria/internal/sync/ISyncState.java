package com.selroria.internal.sync;

import com.selroria.sync.QualifiedFacetId;

import java.util.Collection;

/**
 * Where the synchronisation with a source stands.
 */
public interface ISyncState {

	/** {@link #getSyncStatus()} after a sync that went through. */
	byte STATUS_OK = 0;
	/** {@link #getSyncStatus()} after a sync that failed. */
	byte STATUS_FAILED = 1;
	/** {@link #getSyncMode()} of an import. */
	byte MODE_IMPORT = 1;
	/** {@link #getSyncMode()} of an export. */
	byte MODE_EXPORT = 2;

	void setSyncToken(String token);

	/**
	 * Gets a sync state's value for synchronisation mode; holds MODE_IMPORT or MODE_EXPORT after a
	 * sync has started.
	 */
	Collection getPendingItems();

	void setPendingItems(Collection items);

	QualifiedFacetId[] getDeletedItems();

	void setDeletedItems(QualifiedFacetId[] items);

	void setSourceId(String sourceId);

	/**
	 * Zero until the first sync sets a mode.
	 */
	byte getSyncMode();

	void setSyncMode(byte mode);

	byte getSyncStatus();

	/**
	 * Imports and exports set STATUS_FAILED before they start and STATUS_OK only at the end, so an
	 * interrupted sync stays failed.
	 */
	void setSyncStatus(byte status);
}
