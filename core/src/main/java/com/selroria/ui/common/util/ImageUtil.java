package com.selroria.ui.common.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Shared images.
 */
public class ImageUtil {

	/**
	 * @return the image kept under the key, made from the descriptor the first time
	 */
	public static Image getImage(String key, ImageDescriptor descriptor) {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		// The first descriptor stored for a key stays, and later ones are ignored. A null
		// descriptor with an unknown key gives null.
		if (registry.get(key) == null && descriptor != null) {
			registry.put(key, descriptor);
		}
		return registry.get(key);
	}

	/**
	 * @return a new image, which the caller disposes, whose longer side is <code>size</code>;
	 *         null for a null image
	 */
	public static Image getScaledImage(Image image, int size) {
		if (image == null) {
			return null;
		}
		Rectangle bounds = image.getBounds();
		// Example: 200x100 scaled to size 50 gives a scale of 0.25, so 50x25; a smaller image is
		// enlarged.
		double scale = (double) size / Math.max(bounds.width, bounds.height);
		ImageData data = image.getImageData().scaledTo((int) Math.round(bounds.width * scale),
				(int) Math.round(bounds.height * scale));
		return new Image(image.getDevice(), data);
	}

	/**
	 * @return the image the program's dialogs show
	 */
	public static Image getDefaultIconImage() {
		return UIUtil.getTheDisplay().getSystemImage(SWT.ICON_INFORMATION);
	}
}
