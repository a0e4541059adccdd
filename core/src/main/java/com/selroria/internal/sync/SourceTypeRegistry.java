/*
 * Keeps the registered sync source types in one static map keyed by type id, guarded by the class
 * lock. load reads each declaration of the extension point, makes the factories it names and
 * passes a SourceType to register. getType and getTypes only see types after load or register has
 * run.
 */
package com.selroria.internal.sync;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IMessagingAddressHarvestFactory;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The registered types of sync source, read from the extension point
 * <code>com.selroria.core.syncSources</code>.
 */
public class SourceTypeRegistry {

	public static final String EXTENSION_POINT = "com.selroria.core.syncSources";

	private static final Logger logger = Logger.getLogger(SourceTypeRegistry.class);

	/**
	 * Linked, so getTypes gives the types in the order they were first registered.
	 */
	private static final Map<String, SourceType> types = new LinkedHashMap<String, SourceType>();

	/**
	 * Reads the types the installed plug-ins declare.
	 */
	public static synchronized void load() {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT)) {
			// A CoreException skips just this declaration, and the loop goes on with the next one.
			try {
				// Each factory attribute is optional: when it is absent the factory stays null and
				// no class is loaded for it.
				ISyncSourceConfigPanelFactory panelFactory = element.getAttribute("configPanelFactory") == null
						? null
						: (ISyncSourceConfigPanelFactory) element.createExecutableExtension("configPanelFactory");
				// a type that only harvests messaging addresses has no contact source factory
				IExternalContactSourceFactory factory = element.getAttribute("factory") == null
						? null
						: (IExternalContactSourceFactory) element.createExecutableExtension("factory");
				IMessagingAddressHarvestFactory harvestFactory = element.getAttribute("harvestFactory") == null
						? null
						: (IMessagingAddressHarvestFactory) element.createExecutableExtension("harvestFactory");
				register(new SourceType(element.getAttribute("id"), element.getAttribute("label"),
						factory, panelFactory, element.getAttribute("file"), harvestFactory));
			} catch (CoreException e) {
				logger.error("Cannot load sync source type " + element.getAttribute("id"), e);
			}
		}
	}

	public static synchronized void register(SourceType type) {
		// A second type with the same id replaces the first but keeps its place, so registering a,
		// b and then a again leaves the order a, b with the newer a.
		types.put(type.getId(), type);
	}

	public static synchronized Collection<SourceType> getTypes() {
		// This is the map's values view, not a copy, so later registrations show through it.
		return types.values();
	}

	/**
	 * @return the type, or null when no plug-in registers it
	 */
	public static synchronized SourceType getType(String id) {
		return types.get(id);
	}
}
