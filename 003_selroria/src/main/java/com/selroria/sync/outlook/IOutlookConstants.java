package com.selroria.sync.outlook;

/**
 * Shared constants for the adaptor process and user-facing messages.
 */
public interface IOutlookConstants {

    /**
     * The name of the adaptor program. Contains the native interface to Outlook.
     */
    public static final String ADAPTOR_PROG_NAME = "olsync.exe"; //$NON-NLS-1$

    /**
     * Debug flag for the adaptor program, for local development testing.
     */
    public static final boolean ADAPTOR_PROG_DEBUG_ENABLED = false;

    /**
     * Message text displayed to user when import takes a long time.
     */
    public static final String IMPORT_LONG_WAIT_MESSAGE = "Fetching Outlook contacts appears to be taking a long time. There are several causes for this for you to investigate. \n\n" //$NON-NLS-1$
            + "  1. Often this occurs because there is an error dialogue box open waiting for you to action which has gone behind other windows. \n\n" //$NON-NLS-1$
            + "  2. It may be because you have a large number of contacts which may result in fetching taking 3+ minutes to complete.\n\n" //$NON-NLS-1$
            + "  3. Outlook may in parallel be syncing changes to other contact sources, such as Activesync, which will slow the Selroria sync process down. \n\n" //$NON-NLS-1$
            + "If after investigating these causes you think there is a problem click No to cancel this import operation. Please let us know by giving us feedback."; //$NON-NLS-1$

    /**
     * Message text displayed to user when export takes a long time.
     */
    public static final String EXPORT_LONG_WAIT_MESSAGE = "Exporting to Outlook appears to be taking a long time. There are several causes for this for you to investigate. \n\n" //$NON-NLS-1$
            + "  1. Often this occurs because there is a dialogue box open waiting for you to action which has gone behind other windows. \n\n" //$NON-NLS-1$
            + "  2. It may be because you have a large number of contacts which may result in syncing taking 3+ minutes to complete.\n\n" //$NON-NLS-1$
            + "  3. Outlook may in parallel be syncing changes to other contact sources, such as Activesync, which will slow the Selroria sync process down. \n\n" //$NON-NLS-1$
            + "If after investigating these causes you think there is a problem click No to cancel this export operation. Please let us know by giving us feedback."; //$NON-NLS-1$
}
