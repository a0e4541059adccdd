package com.selroria.internal.common;

import com.selroria.settings.ISelroriaSettings;
import com.selroria.settings.SelroriaSettings;

/**
 * Finds the core's services by the name of their interface.
 */
public class ServiceLocator {

	/**
	 * @return the service, or null when the core has none by that name
	 */
	public static Object lookup(String className) {
		// Only the settings are known here; any other name, and null, gives null.
		if (ISelroriaSettings.class.getName().equals(className)) {
			return SelroriaSettings.getInstance();
		}
		return null;
	}
}
