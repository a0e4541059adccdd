package com.selroria.settings;

/**
 * Sets a plug-in's setting defaults; registered on the extension point
 * <code>com.selroria.core.settingsInitialisers</code>.
 */
public interface ISelroriaSettingsInitialiser {

	/**
	 * @param namespace the prefix of the keys, or null for none
	 */
	void setNamespace(String namespace);

	void initialise(ISelroriaSettings settings);
}
