package com.selroria.internal.sync;

import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalSyncSource;

/**
 * A sync source the user set up: a registered type, a name and the configuration the type's
 * factory makes the external source from.
 */
public class SyncSource implements ISyncSource {

	private final int id;
	private final String type;
	private String name;
	private final String config;
	private final SyncState syncState = new SyncState();
	private transient IExternalSyncSource syncSource;

	public SyncSource(int id, String type, String name, String config) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.config = config;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		syncSource = null;
	}

	public String getConfig() {
		return config;
	}

	public synchronized IExternalSyncSource getSyncSource() {
		SourceType sourceType = SourceTypeRegistry.getType(type);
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
