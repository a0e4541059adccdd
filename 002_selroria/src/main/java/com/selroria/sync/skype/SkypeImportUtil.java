package com.selroria.sync.skype;

import com.selroria.sync.skype.jni.SkypeJNIConnector;
import com.selroria.sync.skype.mac.AppleScriptConnector;

/**
 * Skype import utilities to cope with Windows and Mac OSX difference.
 */
class SkypeImportUtil {
    static ISkypeConnector createConnector() {
        // Every OS other than Mac OS X falls back to the JNI connector.
        return isMacOSX() ? new AppleScriptConnector()
                          : new SkypeJNIConnector();
    }

    static boolean isMacOSX() {
        String osName = System.getProperty("os.name");
        // If the "os.name" property is unset, getProperty returns null and this call throws a
        // NullPointerException.
        return osName.startsWith("Mac OS X");
    }
}
