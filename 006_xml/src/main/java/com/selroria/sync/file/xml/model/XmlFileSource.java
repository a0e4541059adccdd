/*
 * Describes a contact source backed by one XML file path that serves both import and export. Each
 * createImporter call builds a new XmlFileImporter on the path, each createExporter call builds a
 * new XmlFileExporter, and both strategy getters return a new SimpleSyncStrategy. The type and
 * name come unchanged from the constructor.
 */
package com.selroria.sync.file.xml.model;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.file.xml.SimpleSyncStrategy;
import com.selroria.sync.file.xml.in.XmlFileImporter;
import com.selroria.sync.file.xml.out.XmlFileExporter;

import org.apache.log4j.Logger;

/**
 * Describes a remote contact source residing in a locally accessible flat file.
 * The actual file is identified by the <code>filePath</code> member. 
 */
public class XmlFileSource implements IImportableExternalContactSource,
										IExportableExternalContactSource {

	/* -- static fields -- */

	private static final Logger logger = Logger.getLogger(
			XmlFileSource.class );

	/* -- fields -- */

	private final String type;
	/**
	 * Holds the sourceId constructor argument.
	 */
	private final String name;
	/**
	 * Not checked here; a null path reaches the importer, which rejects it with a FetchException
	 * when fetching.
	 */
	private final String filePath;

	/* -- constructor -- */

	public XmlFileSource(String sourceType, String sourceId, String filePath) {
		super();
		this.type = sourceType;
		this.name = sourceId;
		this.filePath = filePath;
	}

	/* -- implementation methods -- */

	/*
	 * @see com.selroria.sync.IImportableExternalContactSource#getType()
	 */
	public String getType() {
		return type;
	}

	/*
	 * @see com.selroria.sync.IImportableExternalContactSource#getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * @see com.selroria.sync.IImportableExternalContactSource#createImporter()
	 */
	public IExternalContactsImporter createImporter() {
		// Each call returns a new importer, so disposing one does not affect later imports.
		return new XmlFileImporter(filePath);
	}

	/*
	 * @see com.selroria.sync.IImportableExternalContactSource#getImportStrategy()
	 */
	public IImportStrategy getImportStrategy() {
		return new SimpleSyncStrategy();
	}

	/*
	 * @see com.selroria.sync.IExportableExternalContactSource#createExporter()
	 */
	public IExternalContactsExporter createExporter() {
		// Any exception from the exporter constructor is logged and turned into a null return, so
		// callers must check for null.
		try {
			return new XmlFileExporter(filePath);
		} catch (Exception e) {
			logger.error("Error creating exporter for " + filePath, e);
			return null;
		}
	}

	/*
	 * @see com.selroria.sync.IExportableExternalContactSource#getExportStrategy()
	 */
	public IExportStrategy getExportStrategy() {
		// Uses the same policy as import, so import and export follow identical settings.
		return new SimpleSyncStrategy();
	}

}
