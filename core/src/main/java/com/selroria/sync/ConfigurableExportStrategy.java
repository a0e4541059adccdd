package com.selroria.sync;

import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;

/**
 * An export as the user's settings for the source type say; a changed answer is kept in the
 * settings. The keys start with <code>&lt;sourceType&gt;.</code>, and the type's plug-in registers
 * their defaults.
 */
public class ConfigurableExportStrategy implements IExportStrategy.IInternal {

	private final ISelroriaSettings settings;
	private final String prefix;

	/**
	 * Every key is read as sourceType plus a dot plus a fixed name.
	 */
	public ConfigurableExportStrategy(String sourceType) {
		settings = (ISelroriaSettings) ServiceLocator.lookup(ISelroriaSettings.class.getName());
		prefix = sourceType + ".";
	}

	public boolean shouldWarnWhenExport() {
		// The key stores the opposite of the answer: with it unset, export warns.
		return !settings.getBoolean(prefix + "merge.exportAutomatically");
	}

	public void setShouldWarnWhenExport(boolean warn) {
		// Saved inverted, matching shouldWarnWhenExport.
		settings.setValue(prefix + "merge.exportAutomatically", !warn);
	}

	public boolean shouldWarnDeleteContacts() {
		return settings.getBoolean(prefix + "synchronise.contacts.delete.warn");
	}

	public void setShouldWarnDeleteContacts(boolean warn) {
		settings.setValue(prefix + "synchronise.contacts.delete.warn", warn);
	}

	public boolean shouldPropagateContactDeletion() {
		return settings.getBoolean(prefix + "synchronise.contacts.delete.propogate");
	}

	public void setShouldPropagateContactDeletion(boolean propagate) {
		settings.setValue(prefix + "synchronise.contacts.delete.propogate", propagate);
	}
}
