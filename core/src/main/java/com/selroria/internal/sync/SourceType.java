package com.selroria.internal.sync;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IMessagingAddressHarvestFactory;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

/**
 * A registered type of sync source: its factory, and how the user gives its configuration, in a
 * configuration panel or as a file.
 */
public class SourceType {

	/**
	 * The key of the type in the registry, and the type a SyncSource names.
	 */
	private final String id;
	private final String label;
	/**
	 * Null for a type that only harvests messaging addresses.
	 */
	private final IExternalContactSourceFactory factory;
	private final ISyncSourceConfigPanelFactory configPanelFactory;
	/**
	 * Null when the configuration is given in a panel instead.
	 */
	private final String fileExtension;
	private final IMessagingAddressHarvestFactory harvestFactory;

	/**
	 * Any of the factories and the file extension may be null; SourceTypeRegistry.load passes null
	 * for each attribute the declaration leaves out.
	 */
	public SourceType(String id, String label, IExternalContactSourceFactory factory,
			ISyncSourceConfigPanelFactory configPanelFactory, String fileExtension,
			IMessagingAddressHarvestFactory harvestFactory) {
		this.id = id;
		this.label = label;
		this.factory = factory;
		this.configPanelFactory = configPanelFactory;
		this.fileExtension = fileExtension;
		this.harvestFactory = harvestFactory;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public IExternalContactSourceFactory getFactory() {
		return factory;
	}

	/**
	 * @return the factory of the type's configuration panel, or null
	 */
	public ISyncSourceConfigPanelFactory getConfigPanelFactory() {
		return configPanelFactory;
	}

	/**
	 * @return the extension of the type's files, such as "*.xml", or null when the configuration
	 *         is not a file
	 */
	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * @return the factory of the type's harvests of messaging addresses, or null when the type
	 *         has no messages to harvest
	 */
	public IMessagingAddressHarvestFactory getHarvestFactory() {
		return harvestFactory;
	}
}
