package com.selroria.sync;

/**
 * A source the store exports contacts to.
 */
public interface IExportableExternalContactSource extends IExternalSyncSource {

	/**
	 * Gives the exporter whose deposit writes the store's contacts to this source.
	 */
	IExternalContactsExporter createExporter();

	IExportStrategy getExportStrategy();
}
