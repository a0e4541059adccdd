/*
 * Holds fixed import settings for identity-set updates: full matches are still processed, external
 * data wins merges, contacts are matched by their items rather than a personal identifier, and
 * owned items missing from the update are deleted.
 */
package com.selroria.sync.identiset.model;

import com.selroria.sync.IImportStrategy;
import com.selroria.sync.MergeActionCode;

class IdentisetImportStrategy implements IImportStrategy {

	@Override
	public boolean ignoreFullMatches() {
		return false;
	}

	@Override
	public MergeActionCode getDefaultMergeActionCode() {
		return MergeActionCode.EXTERNAL_PRIORITY;
	}

	@Override
	public boolean matchContactByContactItems() {
		return true;
	}

	@Override
	public boolean matchContactByPersonalIdentifier() {
		return false;
	}

	@Override
	public boolean shouldDeleteNonexistentOwnedItems() {

		return true;
	}

}
