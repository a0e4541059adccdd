package com.selroria.sync.identiset;

import com.selroria.internal.sync.plugin.SyncPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class provides static access to the plug-in preferences.
 */
public class PluginPreferences {

    /**
     * Gets the preference store for this plug-in.  The preference store is used to hold persistent settings for this plug-in.
     * @return the preference store.
     * @see org.eclipse.jface.preference.IPreferenceStore
     */
    public static IPreferenceStore getPreferenceStore() {
        // Valid only between plugin construction and stop; SyncPlugin.getInstance() is null
        // outside that span and is dereferenced here without a check.
        return SyncPlugin.getInstance().getPreferenceStore();
    }

    /**
     * Returns the plug-in preferences for this plug-in.
     *
     * @return the plug-in preferences
     * @see #getPreferenceStore
     */
    public static Preferences getPluginPreferences() {
        return SyncPlugin.getInstance().getPluginPreferences();
    }
}
