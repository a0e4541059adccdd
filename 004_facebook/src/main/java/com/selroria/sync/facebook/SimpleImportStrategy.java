/*
 * Fixed import policy for this source: every decision method returns a constant, so merges default
 * to interactive mode and contacts are matched both by their items and by personal identifier.
 */
package com.selroria.sync.facebook;

import com.selroria.sync.IImportStrategy;
import com.selroria.sync.MergeActionCode;

public class SimpleImportStrategy implements IImportStrategy {

	public SimpleImportStrategy() {
		// Do nothing.
	}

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

	public boolean shouldDeleteNonexistentOwnedItems() {
		return true;
	}
}
