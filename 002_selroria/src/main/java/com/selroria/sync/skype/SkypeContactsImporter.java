/*
 * Fetches Skype contacts under a long-operation runner that shows a warning dialog and then an
 * alarm dialog if the fetch is slow, asking whether to keep waiting. fetch starts a three-unit
 * progress task and runs doFetch inside the runner. doFetch creates the platform connector, logs
 * the current user id, loads the contacts and checks for cancellation between steps. The result
 * passes from the runner's operation back to fetch through a one-slot array. Failures leave fetch
 * as a FetchException with a message key, and the monitor is marked done on every path.
 */
package com.selroria.sync.skype;

import com.selroria.common.longop.AbortOperationException;
import com.selroria.common.longop.ILongOperation;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.ui.common.util.LongOperationRunnerWithTimeoutDialogs;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * The extractor of Skype friends, converting them to IExternalContact instances
 */
public class SkypeContactsImporter implements IExternalContactsImporter {
    private static final Logger logger = Logger
        .getLogger(SkypeContactsImporter.class);

    private static final String OPERATION_NAME = "Skype import";

    private static final String DO_YOU_WANT_TO_KEEP_WAITING = "Do yan want to keep waiting?";

    private static final String ERROR_MSG_OPERATION_CANCELLED = OPERATION_NAME + " cancelled.";

    /**
     * Shared body text, appended after the warn or the alarm task name to form each dialog
     * message.
     */
    private static final String IMPORT_LONG_WAIT_MESSAGE = "There are several causes for this for you to investigate. \n\n"
                + "  1. Skype may not be running. \n\n"
                + "  2. There is an Skype authorization dialogue box open waiting for you to action which has gone behind other windows. \n\n"
                + "  3. You may need to go to the top of the Skype application to authorize Selroria "
                + "(for newer versions of Skype). \n\n\n"
                + "If after investigating these causes you think there is a problem click No "
                + "to cancel this import operation. Please let us know by giving us feedback.";

    private final String getAlarmTaskName() {
            return OPERATION_NAME + " appears to be taking a long time.";
    }

    private final String getWarnTaskName() {
            return OPERATION_NAME + " appears to be taking longer than usual.";
    }

    private final String getWarnDialogMessage() {
        return getWarnTaskName() + ' ' + IMPORT_LONG_WAIT_MESSAGE;
    }

    private final String getAlarmDialogMessage() {
        return getAlarmTaskName() + ' ' + IMPORT_LONG_WAIT_MESSAGE;
    }

    /** */
    public void dispose() {
        // Nothing to dispose
    }

    /** */
    public boolean isDisposed() {
        return false;
    }

    /** {@inheritDoc} */
    public Collection<IExternalContact> fetch(final long timeout, final IProgressPresenter monitor) throws FetchException {
        monitor.beginTask("Fetching Skype friends", 3);
        try {
            // The anonymous operation cannot assign a local, so doFetch stores its result in this
            // slot, and fetch reads it after run returns.
            final Object[] ret = new Object[1];
            final LongOperationRunnerWithTimeoutDialogs runner =
                new LongOperationRunnerWithTimeoutDialogs(new ILongOperation() {
                    public void run() throws Exception {
                        ret[0] = doFetch(monitor);
                    }
                },
                new LongOperationRunnerWithTimeoutDialogs.TimeoutAlertCustomization(getWarnTaskName(), DO_YOU_WANT_TO_KEEP_WAITING, getWarnDialogMessage()),
                new LongOperationRunnerWithTimeoutDialogs.TimeoutAlertCustomization(getAlarmTaskName(), DO_YOU_WANT_TO_KEEP_WAITING, getAlarmDialogMessage()));

            runner.run(monitor);

            return (Collection)ret[0];

        } catch (final SkypeInvokeException e) {
            logger.error("Skype import error", e);
            throw new FetchException("sync.error.connect", e.getLocalizedMessage());
        } catch (final FetchException exc) {
            throw exc;
        } catch (final AbortOperationException exc) {
            monitor.setCanceled(true);
            throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
        } catch (final Exception e) {
            logger.error("Skype import error", e);
            throw new FetchException("sync.error.fetch", e.getLocalizedMessage());
        } finally {
            // Runs on success and on every failure, so the progress task is always closed.
            monitor.done();
        }
    }

    private Collection<IExternalContact> doFetch(final IProgressPresenter monitor) throws FetchException, SkypeInvokeException {
            // Uses the AppleScript connector on Mac OS X and the JNI connector everywhere else.
            ISkypeConnector connector = SkypeImportUtil.createConnector();
            try {
                String currentUserId = connector.getCurrentUserId();
                if (logger.isDebugEnabled()) {
                    logger.debug("current Skype User is " + currentUserId + ".");
                }
            } catch (SkypeInvokeException e) {
                logger.error("Error getting current user id, but ignore it", e);
            }

            // One progress unit for the user-id step. A cancel requested by now stops the fetch
            // before the contact list is requested.
            monitor.worked(1);
            checkCancellation(monitor);

            // get friend list
            if (logger.isDebugEnabled()) {
                logger.debug("Getting friend list.");
            }

            Collection<IExternalContact> skypeContacts = connector.getSkypeContacts();
            checkCancellation(monitor);
            monitor.worked(1);

            if (logger.isDebugEnabled()) {
                logger.debug("Fetched " + skypeContacts.size() + " friends.");
            }
            return skypeContacts;
    }

    /**
     * Turns a cancel request on the monitor into a FetchException with the cancelled key.
     */
    private void checkCancellation(final IProgressPresenter monitor) throws FetchException {
        if (monitor.isCanceled()) {
            throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
        }
    }
}
