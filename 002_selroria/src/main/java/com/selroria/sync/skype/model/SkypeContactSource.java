/*
 * Describes one Skype account as a contact source that can be imported from but not exported to.
 * It is built by the factory in this package, since the constructor is package-private. Each call
 * to createImporter or getImportStrategy returns a fresh object. The export methods return null to
 * match isExportable() being false.
 */
package com.selroria.sync.skype.model;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.SimpleImportStrategy;
import com.selroria.sync.skype.SkypeContactsImporter;

public class SkypeContactSource implements IImportableExternalContactSource {

	/**
	 * The account id is stored as the source type and returned by getType().
	 */
	SkypeContactSource(String accountId, String accountName) {
		
		type = accountId;
        name = accountName;
	}

	public boolean isImportable() { 
		
		return true;
	}

	public boolean isExportable() { 
		
		return false;
	}
	
	public IExternalContactsImporter createImporter() {

		// A new importer on every call, so importers share no state through this source.
		return new SkypeContactsImporter();
	}

	public IExternalContactsExporter createExporter() {
		
		// TODO: exporter not yet implemented
		return null;
	}

	public IImportStrategy getImportStrategy() {

	    return new SimpleImportStrategy();
	}

	public IExportStrategy getExportStrategy() {
		
		// TODO: exporter not yet implemented
		return null;
	}

	public String getType() {
		
		return type;
	}

	public String getName() {
		
		return name;
	}


    private final String type;
    
    private final String name;
}
