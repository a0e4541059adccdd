// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.parser;

/** Thrown when vCard text is malformed (no BEGIN/END, a property line without ':'). */
public class VCardParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public VCardParseException(String message) {
        super(message);
    }
}
