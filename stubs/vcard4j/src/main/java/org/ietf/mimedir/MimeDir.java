// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package org.ietf.mimedir;

/** MIME directory (RFC 2425) content model; only the parameter view is needed here. */
public interface MimeDir {

    /** One property line of a directory entry. */
    interface ContentLine {

        /** A parameter of a content line: a name with one or more values. */
        interface Parameter {
            String getMDCLPName();

            int getMDCLPValueCount();

            String getMDCLPValue(int index);
        }
    }
}
