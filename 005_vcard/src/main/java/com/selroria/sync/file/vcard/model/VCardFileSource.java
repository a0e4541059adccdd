/*
 * Describes one vCard file as a contact source for both import and export. It keeps the source's
 * type, display name and file path. Each create call hands the path to a new VCardFileImporter or
 * VCardFileExporter, and both directions get a new SimpleSyncStrategy.
 */
package com.selroria.sync.file.vcard.model;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.file.vcard.SimpleSyncStrategy;
import com.selroria.sync.file.vcard.in.VCardFileImporter;
import com.selroria.sync.file.vcard.out.VCardFileExporter;

import org.apache.log4j.Logger;

public class VCardFileSource implements IImportableExternalContactSource,
        IExportableExternalContactSource {

    private static final Logger logger = Logger.getLogger(VCardFileSource.class);

    private final String type;
    private final String name;
    private final String filePath;

    public VCardFileSource(String type, String name, String filePath) {
        this.type = type;
        this.name = name;
        this.filePath = filePath;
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
        // Builds a new importer on every call; the source keeps no reference to it.
        return new VCardFileImporter(this.filePath);
    }

    @Override
    public IImportStrategy getImportStrategy() {
        return new SimpleSyncStrategy();
    }

    @Override
    public IExternalContactsExporter createExporter() {
        // Any exception from the exporter's constructor is logged together with the path and
        // turned into a null return, so callers must be ready for null.
        try {
            return new VCardFileExporter(filePath);
        }
        catch(Exception e) {
            logger.error("Error creating exporter for " + filePath, e); //$NON-NLS-1$
            return null;
        }
    }

    @Override
    public IExportStrategy getExportStrategy() {
        return new SimpleSyncStrategy();
    }

}
