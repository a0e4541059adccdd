/*
 * Holds the settings as Properties loaded from one file, backed by a second table of defaults.
 * getInstance makes the one shared instance on its first call and then runs every registered
 * initialiser against it to fill the defaults. Reads look up the saved value first and then the
 * default, and setValue saves the file at once.
 */
package com.selroria.settings;

import com.selroria.core.contact.impl.ContactServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The settings, kept in settings.properties of the data folder; the defaults come from the
 * initialisers the plug-ins register.
 */
public class SelroriaSettings implements ISelroriaSettings {

	public static final String EXTENSION_POINT = "com.selroria.core.settingsInitialisers";

	private static final Logger logger = Logger.getLogger(SelroriaSettings.class);

	private static SelroriaSettings instance;

	private final File file;
	private final Properties defaults = new Properties();
	/**
	 * Built over defaults, so getProperty falls back to the default when a key has no saved value.
	 * store writes only the saved values, never the defaults.
	 */
	private final Properties values = new Properties(defaults);

	SelroriaSettings(File file) {
		this.file = file;
		// A missing file leaves no saved values, so every read gives the default.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				logger.error("Cannot read " + file, e);
			}
		}
	}

	public static synchronized SelroriaSettings getInstance() {
		if (instance == null) {
			instance = new SelroriaSettings(new File(ContactServices.getDataFolder(), "settings.properties"));
			// Without the platform's registry no initialiser runs and no defaults are set.
			if (Platform.getExtensionRegistry() != null) {
				for (IConfigurationElement element : Platform.getExtensionRegistry()
						.getConfigurationElementsFor(EXTENSION_POINT)) {
					try {
						ISelroriaSettingsInitialiser initialiser = (ISelroriaSettingsInitialiser) element
								.createExecutableExtension("class");
						// The namespace attribute may be absent, which gives null.
						initialiser.setNamespace(element.getAttribute("namespace"));
						initialiser.initialise(instance);
					} catch (CoreException e) {
						logger.error("Cannot run settings initialiser " + element.getAttribute("class"), e);
					}
				}
			}
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		// A key with neither a value nor a default gives false, and only "true" in any case gives
		// true.
		return Boolean.parseBoolean(values.getProperty(key));
	}

	public String getString(String key) {
		return values.getProperty(key);
	}

	public synchronized void setValue(String key, boolean value) {
		values.setProperty(key, String.valueOf(value));
		file.getParentFile().mkdirs();
		// Each call rewrites the whole file with every saved value.
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			logger.error("Cannot write " + file, e);
		}
	}

	public void setDefault(String key, boolean value) {
		// Defaults never reach the file, so they must be set again on each run, which getInstance
		// does through the initialisers.
		defaults.setProperty(key, String.valueOf(value));
	}

	public void setDefault(String key, String value) {
		defaults.setProperty(key, value);
	}
}
