package com.selroria.sync.skype;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.selroria.sync.skype"; //$NON-NLS-1$

    /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path
     *
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(final String path) {
        // Resolves the path against this plug-in's bundle; the path is relative to the plug-in
        // root, not to this class.
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
