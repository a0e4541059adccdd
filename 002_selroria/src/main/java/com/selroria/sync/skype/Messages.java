package com.selroria.sync.skype;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Convenience class to access messages
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.selroria.sync.skype.messages"; //$NON-NLS-1$

    /**
     * Loaded once when the class initializes; a missing bundle makes every use of Messages fail,
     * not just one lookup.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Get a message from the properties file given the key
     *
     * @param key
     *            the key
     * @return the i18n String or the key escaped in exclamation marks
     */
    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            // A missing key shows up in the UI as "!key!" rather than throwing, e.g. "!title!" for
            // key "title".
            return '!' + key + '!';
        }
    }
}
