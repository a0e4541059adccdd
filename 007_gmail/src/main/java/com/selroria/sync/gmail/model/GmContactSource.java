/*
 * Represents one configured Gmail account as a source that contacts can be both imported from and
 * exported to. It keeps the type, name and config it was built with and hands that config to each
 * new importer or exporter. Both strategy queries return the same shared SimpleSyncStrategy.
 */
package com.selroria.sync.gmail.model;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.gmail.GmContactsExporter;
import com.selroria.sync.gmail.GmContactsImporter;
import com.selroria.sync.gmail.SimpleSyncStrategy;

/**
 * Implementation of IImportableExternalContactSource and IExportableExternalContactSource for GMail source
 */
public class GmContactSource implements IImportableExternalContactSource, IExportableExternalContactSource {

  /**
   * One instance is shared by every source and is returned for both export and import.
   */
  public static final SimpleSyncStrategy DEFAULT_STRATEGY = new SimpleSyncStrategy();

  private final String type;
  private final String name;
  private final GmConfig config;

  public GmContactSource(final String type, final String name, final GmConfig config) {
    this.type = type;
    this.name = name;
    this.config = config;
  }

  public String getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  /**
   * Each call builds a new importer around the same config. That config may be null if decoding
   * failed in the factory.
   */
  public IExternalContactsImporter createImporter() {
    return new GmContactsImporter(config);
  }

  public IExternalContactsExporter createExporter() {
    return new GmContactsExporter(config);
  }

  public IExportStrategy getExportStrategy() {
    return DEFAULT_STRATEGY;
  }

  public IImportStrategy getImportStrategy() {
    return DEFAULT_STRATEGY;
  }
}
