/*
 * Sync state that stores nothing. Every setter discards its argument, and the getters report
 * import mode, OK status, no pending items and null deleted items, so each call sees the same
 * fixed state.
 */
package com.selroria.sync.identiset.sources;

import com.selroria.internal.sync.ISyncState;
import com.selroria.sync.QualifiedFacetId;

import java.util.Collection;
import java.util.Collections;

final class EmptySyncState implements ISyncState {

	@Override
	public void setSyncToken(final String token) {
	}

	@Override
	public Collection getPendingItems() {
		// Shared immutable empty list; callers cannot add to it.
		return Collections.EMPTY_LIST;
	}

	@Override
	public void setPendingItems(final Collection items) {

	}

	@Override
	public QualifiedFacetId[] getDeletedItems() {
		return null;
	}

	@Override
	public void setSourceId(final String id) {

	}

	@Override
	public void setDeletedItems(final QualifiedFacetId[] items) {
	}

	@Override
	public byte getSyncMode() {
		return MODE_IMPORT;
	}

	@Override
	public void setSyncMode(final byte mode) {
	}

	@Override
	public byte getSyncStatus() {
		return STATUS_OK;
	}

	@Override
	public void setSyncStatus(final byte status) {
	}

}
