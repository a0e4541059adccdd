/*
 * Creates a new contact folder panel on each call, passing name, type and label through and using
 * the shared folder loader.
 */
package com.selroria.sync.outlook.ui;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

public class OutlookContactSourceConfigPanelFactory implements ISyncSourceConfigPanelFactory {
	@Override
	public ISyncSourceConfigPanel create(final String name, final String type, final String extSourceTypeShortLabel) {
		return new OutlookContactSourceConfigPanel(name, type, extSourceTypeShortLabel);
	}
}
