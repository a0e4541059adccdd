package com.selroria.settings;

/**
 * The user's settings, each with a default that the plug-ins set.
 */
public interface ISelroriaSettings {

	/**
	 * A key with neither a value nor a default reads as false.
	 */
	boolean getBoolean(String key);

	/**
	 * Null when the key has neither a value nor a default.
	 */
	String getString(String key);

	void setValue(String key, boolean value);

	void setDefault(String key, boolean value);

	void setDefault(String key, String value);
}
