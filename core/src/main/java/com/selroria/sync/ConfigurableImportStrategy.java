/*
 * Answers the import questions from the settings under the type's key prefix. It reads them at
 * each call, so a changed setting applies to later imports without a new strategy.
 */
package com.selroria.sync;

import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;

/**
 * An import as the user's settings for the source type say: the keys
 * <code>&lt;sourceType&gt;.merge.*</code>, whose defaults the type's plug-in registers.
 */
public class ConfigurableImportStrategy implements IImportStrategy {

	private final ISelroriaSettings settings;
	private final String prefix;

	public ConfigurableImportStrategy(String sourceType) {
		settings = (ISelroriaSettings) ServiceLocator.lookup(ISelroriaSettings.class.getName());
		// For type "csv" the keys read as "csv.merge.ignoreFullMatches" and so on.
		prefix = sourceType + ".merge.";
	}

	public MergeActionCode getDefaultMergeActionCode() {
		// Only the exact text externalPriority gives EXTERNAL_PRIORITY; any other value, or none,
		// gives INTERACTIVE.
		return "externalPriority".equals(settings.getString(prefix + "defaultBehaviour"))
				? MergeActionCode.EXTERNAL_PRIORITY
				: MergeActionCode.INTERACTIVE;
	}

	public boolean ignoreFullMatches() {
		return settings.getBoolean(prefix + "ignoreFullMatches");
	}

	public boolean matchContactByContactItems() {
		return settings.getBoolean(prefix + "matchContactByContactItems");
	}

	public boolean matchContactByPersonalIdentifier() {
		return settings.getBoolean(prefix + "matchContactByPersonalIdentifier");
	}

	public boolean shouldDeleteNonexistentOwnedItems() {
		return settings.getBoolean(prefix + "deleteNonexistentOwned");
	}
}
