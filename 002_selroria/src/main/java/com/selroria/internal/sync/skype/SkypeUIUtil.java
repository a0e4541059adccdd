/*
 * Shows a modal Yes/No warning on the UI thread and returns true only when Yes is pressed.
 */
package com.selroria.internal.sync.skype;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Skype UI utilities
 */
public class SkypeUIUtil {
    /** Show a YES/NO dialog */
    public static boolean openWarningDialog(final String title, final String msg) {
        // The anonymous Runnable cannot assign a local variable, so it hands its answer back
        // through this one-slot array.
        final Boolean[] ret = new Boolean[1];

        // show alert dialog
        UIUtil.getTheDisplay().syncExec(new Runnable() {
            public void run() {
                final MessageDialog dialog = new MessageDialog(UIUtil.getDisplayShell(),
                        title, null, msg, MessageDialog.WARNING,
                        new String[] { IDialogConstants.YES_LABEL,
                                IDialogConstants.NO_LABEL }, 0);
                // Button 0 is Yes and is also the default. Any other result from open, including
                // No, gives false.
                ret[0] = (dialog.open() == 0);
            }
        });

        return ret[0];
    }
}
