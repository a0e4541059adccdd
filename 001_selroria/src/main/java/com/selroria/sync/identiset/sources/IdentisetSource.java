/*
 * Sync source for identity-set updates with fixed id -100 and "IdentisetUpdate" as both type and
 * name. It is always enabled, visible, writable and valid, and it ignores renames and external
 * ids. Each call hands out a new contact source and a new empty sync state.
 */
package com.selroria.sync.identiset.sources;

import com.selroria.internal.sync.ISyncSource;
import com.selroria.internal.sync.ISyncState;
import com.selroria.sync.IExternalSyncSource;
import com.selroria.sync.identiset.model.IdentisetContactSource;

public class IdentisetSource implements ISyncSource {

	@Override
	public String getType() {
		return "IdentisetUpdate";
	}

	@Override
	public String getName() {
		return "IdentisetUpdate";
	}

	@Override
	public int getId() {
		return -100;
	}

	@Override
	public void setName(final String n) {
	}

	@Override
	public IExternalSyncSource getSyncSource() {
		return new IdentisetContactSource();
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public String toString() {
		// Uses the runtime class and overridable getters, so a PublicPersonaSource prints
		// "PublicPersonaSource@-110_Public Persona".
		return this.getClass().getSimpleName() + "@" + getId() + "_"
				+ getType();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public ISyncState getSyncState() {
		// stub implementation
		return new EmptySyncState();
	}

	public String getExtId() {
		return null;
	}

	public void setExtId(final String id) {
	}

	@Override
	public boolean isHidden() {
		return false;
	}

}
