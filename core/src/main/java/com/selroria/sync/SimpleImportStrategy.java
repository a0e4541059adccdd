package com.selroria.sync;

/**
 * The default import: match by personal identifier and by items, skip full matches, keep both
 * values on a conflict, and delete the items the source no longer gives.
 */
public class SimpleImportStrategy implements IImportStrategy {

	public MergeActionCode getDefaultMergeActionCode() {
		// A subclass may override any single answer, as the tests do to get EXTERNAL_PRIORITY.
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

	public boolean shouldDeleteNonexistentOwnedItems() {
		return true;
	}
}
