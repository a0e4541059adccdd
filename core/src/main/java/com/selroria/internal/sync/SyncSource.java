/*
 * Stores a source's type id, name and configuration text. It makes the external source lazily
 * through the registered type's factory and caches it until the name changes. validate and
 * isReadOnly both go through that cached source.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.NamedEntry;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalSyncSource;

/**
 * A sync source the user set up: a registered type, a name and the configuration the type's
 * factory makes the external source from.
 */
public class SyncSource extends NamedEntry implements ISyncSource {

	private final String type;
	private final String config;
	private final SyncState syncState = new SyncState();
	/**
	 * Transient, so the made source is not stored with the entry and is made again on first use.
	 */
	private transient IExternalSyncSource syncSource;

	public SyncSource(int id, String type, String name, String config) {
		super(id, name);
		this.type = type;
		this.config = config;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
		// The factory is given the name, so the cached source is dropped and made again on the
		// next getSyncSource.
		syncSource = null;
	}

	public String getConfig() {
		return config;
	}

	public synchronized IExternalSyncSource getSyncSource() {
		SourceType sourceType = SourceTypeRegistry.getType(type);
		// When the type is not registered this stays null, so validate gives false and isReadOnly
		// gives true.
		if (syncSource == null && sourceType != null) {
			syncSource = sourceType.getFactory().createContactSource(type, name, config);
		}
		return syncSource;
	}

	public boolean validate() {
		return getSyncSource() != null;
	}

	public boolean isReadOnly() {
		return !(getSyncSource() instanceof IExportableExternalContactSource);
	}

	public boolean isEnabled() {
		return true;
	}

	public ISyncState getSyncState() {
		return syncState;
	}

	public boolean isHidden() {
		return false;
	}

	public String toString() {
		return name + " (" + type + ")";
	}
}
