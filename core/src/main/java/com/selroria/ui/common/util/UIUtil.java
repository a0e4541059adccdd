package com.selroria.ui.common.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Reaches the program's display and makes the widgets the plug-ins share.
 */
public class UIUtil {

	/** The display of the running program's window, or null without one. */
	private static Display display;
	private static FormToolkit toolkit;

	/**
	 * Called by the program's start with the display of its window.
	 */
	public static void setTheDisplay(Display theDisplay) {
		display = theDisplay;
	}

	/**
	 * @return the display of the program's window, or null when no window runs
	 */
	public static Display getRunningDisplay() {
		// A disposed display counts as none, so it is never handed out.
		return display == null || display.isDisposed() ? null : display;
	}

	public static Display getTheDisplay() {
		// Without a running window, SWT's default display is used; Display.getDefault creates one
		// if none exists.
		return getRunningDisplay() != null ? display : Display.getDefault();
	}

	/**
	 * @return the active shell, else the first one; call it on the display's thread
	 */
	public static Shell getDisplayShell() {
		Shell shell = getTheDisplay().getActiveShell();
		Shell[] shells = getTheDisplay().getShells();
		// Null only when there is no active shell and no shell at all.
		return shell != null || shells.length == 0 ? shell : shells[0];
	}

	/**
	 * One toolkit is made on first use; synchronized so two threads cannot make two.
	 */
	public static synchronized FormToolkit getToolkit() {
		if (toolkit == null) {
			toolkit = new FormToolkit(getTheDisplay());
		}
		return toolkit;
	}

	/**
	 * @return a wrapping form text with the fonts "description" and "descriptionBold"
	 */
	public static FormText createText(Composite parent) {
		FormText text = new FormText(parent, SWT.WRAP);
		// Form text markup picks these fonts by the keys given here.
		text.setFont("description", JFaceResources.getDialogFont());
		text.setFont("descriptionBold", JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
		return text;
	}
}
