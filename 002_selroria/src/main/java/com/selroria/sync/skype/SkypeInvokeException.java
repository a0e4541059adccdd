/*
 * Checked exception for failures while calling the Skype API. Its four constructors pass their
 * message and cause straight to Exception, and the importer maps it to the connect error key.
 */
package com.selroria.sync.skype;

/**
 * An exception while invoking Skype public API
 */
public class SkypeInvokeException extends Exception {
    /** serial version id */
    private static final long serialVersionUID = -5753729913376206673L;

    /** */
    public SkypeInvokeException() {
        super();
    }

    /** */
    public SkypeInvokeException(final String message) {
        super(message);
    }

    /** */
    public SkypeInvokeException(final Throwable cause) {
        super(cause);
    }

    /** */
    public SkypeInvokeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
