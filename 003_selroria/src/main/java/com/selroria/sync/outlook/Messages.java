/*
 * Looks up localised strings in the messages resource bundle, which is loaded once, when the class
 * is initialised.
 */
package com.selroria.sync.outlook;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.selroria.sync.outlook.messages"; //$NON-NLS-1$    

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key does not throw: key "x" yields "!x!", so the gap shows in the text.
            return '!' + key + '!';
        }
    }
}
