/*
 * Checked exception declared by ItemExporter.setItemValue for when Outlook has no room left for a
 * value. Its constructors pass any message and cause on to Exception.
 */
package com.selroria.sync.outlook;

public class OutOfOutlookSpaceException extends Exception {

    /**
     * Generated serialid.
     */
    private static final long serialVersionUID = -4602342488366280217L;

    public OutOfOutlookSpaceException() {
    }

    public OutOfOutlookSpaceException(String message, Throwable cause) {
	super(message, cause);
    }

    public OutOfOutlookSpaceException(String message) {
	super(message);
    }

    public OutOfOutlookSpaceException(Throwable cause) {
	super(cause);
    }

}
