package com.selroria.internal.sync.outlook;

import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The base plugin class.
 */
public class JocPlugin extends AbstractUIPlugin {

    /**
     * Must match the bundle's symbolic name for getImageDescriptor to resolve images from this
     * bundle.
     */
    public static final String PLUGIN_ID = "com.selroria.sync.outlook"; //$NON-NLS-1$

    /**
     * Set by the constructor and cleared on stop, so getDefault returns null before construction
     * and after stop.
     */
    private static JocPlugin plugin;

    /**
     * Create a new instance of the plugin.
     */
    public JocPlugin() {
        super();
        plugin = this;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }

    /**
     * Answer the default plugin instance.
     *
     * @return com.selroria.internal.sync.outlook.JocPlugin
     */
    public static JocPlugin getDefault() {
        return plugin;
    }

    /**
     * Create a status object with Error severity.
     *
     * @param message
     *            java.lang.String
     * @return org.eclipse.core.runtime.IStatus
     */
    public IStatus createErrorStatus(String message) {
        return createErrorStatus(message, null);
    }

    /**
     * Create a status object with Error severity.
     *
     * @param message
     *            java.lang.String
     * @param exception
     *            java.lang.Throwable
     * @return org.eclipse.core.runtime.IStatus
     */
    public IStatus createErrorStatus(String message, Throwable exception) {
        return createStatus(IStatus.ERROR, message, exception);
    }

    /**
     * Create a status object with Warning severity.
     *
     * @param message
     *            java.lang.String
     * @return org.eclipse.core.runtime.IStatus
     */
    public IStatus createWarningStatus(String message) {
        return createWarningStatus(message, null);
    }

    /**
     * Create a status object with Warning severity.
     *
     * @param message
     *            java.lang.String
     * @param exception
     *            java.lang.Throwable
     * @return org.eclipse.core.runtime.IStatus
     */
    public IStatus createWarningStatus(String message, Throwable exception) {
        return createStatus(IStatus.WARNING, message, exception);
    }

    /**
     * Create a status object.
     *
     * @param severity
     *            int
     * @param message
     *            java.lang.String
     * @param exception
     *            java.lang.Throwable
     * @return org.eclipse.core.runtime.IStatus
     */
    private IStatus createStatus(int severity, String message, Throwable exception) {
        // Plugin-specific code 0, and the bundle's symbolic name is used as the status plugin ID.
        return new Status(severity, getBundle().getSymbolicName(), 0, message, exception);
    }

    /**
     * Returns an image descriptor for the image file at the given plugin relative path.
     *
     * @param path
     *            the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /*
     * Gets the image for the given key through ImageUtil, supplying this plugin's image descriptor for that path.
     */
    public static Image getImage(String key) {
        // The key is used both as the ImageUtil lookup key and as the bundle-relative image path.
        return ImageUtil.getImage(key, getImageDescriptor(key));
    }
}
