/*
 * Contact source that supports import only. Each call to createImporter builds a new
 * FacebookContactsImporter from the stored config, while the export methods report false or return
 * null. Every instance hands out the one shared SimpleImportStrategy.
 */
package com.selroria.sync.facebook.model;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.facebook.FacebookContactsImporter;
import com.selroria.sync.facebook.SimpleImportStrategy;

public class FacebookContactSource implements IImportableExternalContactSource {

	/**
	 * A single instance can be shared because the strategy holds no state and all its answers are
	 * constants.
	 */
	public static final SimpleImportStrategy DEFAULT_STRATEGY = new SimpleImportStrategy();
	private final String type;
	private final String name;
	private final FacebookConfig config;

	/**
	 * aConfig is null when the stored XML was blank or failed to decode, and it is passed to each
	 * importer unchanged.
	 */
	public FacebookContactSource(String aType, String aName, FacebookConfig aConfig) {
		type = aType;
		name = aName;
		config = aConfig;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public boolean isImportable() {
		return true;
	}

	public IExternalContactsImporter createImporter() {
		return new FacebookContactsImporter(config);
	}

	public boolean isExportable() {
		return false;
	}

	public IExternalContactsExporter createExporter() {
		return null;
	}

	public IExportStrategy getExportStrategy() {
		return null;
	}

	public IImportStrategy getImportStrategy() {
		return DEFAULT_STRATEGY;
	}
}
