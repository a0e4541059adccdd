/*
 * Keeps only the token, mode and status of the last sync. Pending items, deleted items and the
 * source id are accepted and dropped, and their getters give null.
 */
package com.selroria.internal.sync;

import com.selroria.sync.QualifiedFacetId;

import java.util.Collection;

/**
 * The state of a source's last synchronisation, kept with the source.
 */
public class SyncState implements ISyncState {

	private String syncToken;
	private byte syncMode;
	private byte syncStatus;

	public void setSyncToken(String token) {
		this.syncToken = token;
	}

	public Collection getPendingItems() {
		return null;
	}

	public void setPendingItems(Collection items) {
	}

	public QualifiedFacetId[] getDeletedItems() {
		return null;
	}

	public void setDeletedItems(QualifiedFacetId[] items) {
	}

	public void setSourceId(String sourceId) {
	}

	public byte getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(byte mode) {
		this.syncMode = mode;
	}

	public byte getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(byte status) {
		this.syncStatus = status;
	}

	public String toString() {
		// Unset fields read as 0, which matches STATUS_OK and prints as import, so a fresh state
		// shows "import ok null". After a failed export with token T it shows "export failed T".
		return (syncMode == MODE_EXPORT ? "export " : "import ") + (syncStatus == STATUS_OK ? "ok" : "failed")
				+ " " + syncToken;
	}
}
