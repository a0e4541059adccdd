/*
 * Creates a new GmConfigPanel on every call, passing the source id, source type and short label
 * through unchanged, with no caching.
 */
package com.selroria.sync.gmail.ui;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

public class GmConfigPanelFactory implements ISyncSourceConfigPanelFactory {

	@Override
	public ISyncSourceConfigPanel create(String sourceId, String extSourceType,
			String extSourceTypeShortLabel) {
		return new GmConfigPanel(sourceId, extSourceType, extSourceTypeShortLabel);
	}

}
