/*
 * Creates a new FacebookConfigPanel on each call, passing the source id, source type and short
 * label through to its constructor.
 */
package com.selroria.sync.facebook.ui;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

public class FacebookConfigPanelFactory implements ISyncSourceConfigPanelFactory {

	@Override
	public ISyncSourceConfigPanel create(String sourceId, String extSourceType, String extSourceTypeShortLabel) {
		return new FacebookConfigPanel(sourceId, extSourceType, extSourceTypeShortLabel);
	}
}
