package com.selroria.sync.skype.ui;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.sync.ui.ISyncSourceConfigPanelFactory;

/**
 * Factory Class for Skype config panel
 *
 */
public class SkypeConfigPanelFactory implements ISyncSourceConfigPanelFactory {
    /* (non-Javadoc)
     * @see com.selroria.sync.ui.ISyncSourceConfigPanelFactory#create(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ISyncSourceConfigPanel create(String id, String configuration, String moduleId) {
	// The arguments are passed through, but the panel's constructor ignores them, so every panel
	// it returns behaves the same.
	return new SkypeConfigPanel(id, configuration, moduleId);
    }
}
