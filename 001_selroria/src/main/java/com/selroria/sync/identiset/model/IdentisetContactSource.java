/*
 * Describes the identity-set update contact source. It reports fixed name and type strings and
 * hands out one stateless import strategy, shared by every instance and subclass.
 */
package com.selroria.sync.identiset.model;

import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;

public class IdentisetContactSource implements IImportableExternalContactSource {

	/**
	 * Static because the strategy has no fields, so a single instance can serve all sources.
	 */
	private static final IImportStrategy importStrategy =
			new IdentisetImportStrategy();

	public IdentisetContactSource() {
	}

	@Override
	public IExternalContactsImporter createImporter() {
		return null;
	}

	@Override
	public String getName() {
		return "IdentisetUpdate";
	}

	@Override
	public String getType() {
		return "IdentisetUpdate";
	}

	@Override
	public IImportStrategy getImportStrategy() {
		return importStrategy;
	}

}
