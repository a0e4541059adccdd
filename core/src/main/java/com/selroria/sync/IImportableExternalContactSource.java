package com.selroria.sync;

/**
 * A source the store imports contacts from.
 */
public interface IImportableExternalContactSource extends IExternalSyncSource {

	IExternalContactsImporter createImporter();

	/**
	 * ContactMerger merges this source's contacts by the strategy given here.
	 */
	IImportStrategy getImportStrategy();
}
