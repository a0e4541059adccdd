/*
 * Exposes one configured folder as a contact source for both import and export. It keeps the type,
 * name and folder config, hands the config to each new importer or exporter, and builds the import
 * and export strategies from the type alone. Each call creates a new object rather than reusing
 * one.
 */
package com.selroria.sync.outlook.model;

import com.selroria.sync.ConfigurableExportStrategy;
import com.selroria.sync.ConfigurableImportStrategy;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.outlook.in.OutlookContactsImporter;
import com.selroria.sync.outlook.out.OutlookContactsExporter;

import org.apache.log4j.Logger;

public class OutlookContactSource implements IImportableExternalContactSource, IExportableExternalContactSource {
	private static final Logger logger = Logger.getLogger(OutlookContactSource.class);
	private final String type; 
	private final String name;
	private final OutlookContactSourceConfig config;

	public OutlookContactSource(String type, String name, OutlookContactSourceConfig config) {
		this.type = type;
		this.name = name;
		this.config = config;
	}

	@Override
	public String getType() {
		return type;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public IExternalContactsImporter createImporter() {
		return new OutlookContactsImporter(config);
	}

	@Override
	public IImportStrategy getImportStrategy() {
		return new ConfigurableImportStrategy(type);
	}
	
	@Override
	public IExternalContactsExporter createExporter() {
		// Any exception while building the exporter is logged with the folder path, or with null
		// when there is no config. The result is then null, so callers must check for null before
		// exporting.
		try {
			return new OutlookContactsExporter(config);
		} catch (Exception e) {
			logger.error("Error creating exporter for " + (config == null ? null : config.getFolderPath()), e);
			return null;
		}
	}

	@Override
	public IExportStrategy getExportStrategy() {
		return new ConfigurableExportStrategy(type);
	}

}
