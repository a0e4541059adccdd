package com.selroria.sync.ui;

/**
 * Makes the configuration panel of a type of source.
 */
public interface ISyncSourceConfigPanelFactory {

	/**
	 * extSourceType names the type of source the panel sets up.
	 */
	ISyncSourceConfigPanel create(String sourceId, String extSourceType, String extSourceTypeShortLabel);
}
