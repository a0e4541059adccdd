/*
 * Supplies one fixed set of answers to both the import and the export strategy interfaces: merges
 * default to interactive, full matches are ignored, contacts are matched by their items and by
 * personal identifier, and every deletion and warning flag returns false.
 */
package com.selroria.sync.file.vcard;

import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.MergeActionCode;

public class SimpleSyncStrategy implements IImportStrategy, IExportStrategy {

	public MergeActionCode getDefaultMergeActionCode() {
		return MergeActionCode.INTERACTIVE;
	}

	public boolean ignoreFullMatches() {
		return true;
	}

	public boolean matchContactByContactItems() {
		return true;
	}

	public boolean matchContactByPersonalIdentifier() {
		return true;
	}

	public boolean shouldPropagateContactDeletion() {
		return false;
	}

	public boolean shouldWarnWhenExport() {
		return false;
	}

	public boolean shouldDeleteNonexistentOwnedItems() {
		return false;
	}

	public boolean shouldWarnDeleteContacts() {
		return false;
	}
}
