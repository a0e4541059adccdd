/*
 * Supplies one fixed policy used for both import and export: contacts are matched by personal
 * identifier and by contact items, and full matches are ignored. Merges default to the interactive
 * action, and no warnings, deletion propagation or deletion of owned items are requested.
 */
package com.selroria.sync.file.xml;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.MergeActionCode;

public class SimpleSyncStrategy implements IImportStrategy, IExportStrategy {

	@Override
	public boolean matchContactByPersonalIdentifier() {
		return true;
	}

	@Override
	public boolean matchContactByContactItems() {
		return true;
	}

	@Override
	public boolean ignoreFullMatches() {
		return true;
	}

	@Override
	public MergeActionCode getDefaultMergeActionCode() {
		return MergeActionCode.INTERACTIVE;
	}

	@Override
	public boolean shouldWarnWhenExport() {
		return false;
	}

	@Override
	public boolean shouldWarnDeleteContacts() {
		return false;
	}

	@Override
	public boolean shouldPropagateContactDeletion() {
		return false;
	}

	@Override
	public boolean shouldDeleteNonexistentOwnedItems() {
		return false;
	}

	
}
