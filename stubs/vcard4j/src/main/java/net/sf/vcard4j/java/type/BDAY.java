// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.util.VDate;

import org.w3c.dom.Element;

/** BDAY property. */
public class BDAY extends Type {
    public BDAY(Element element) {
        super(element);
    }

    /** @throws IllegalArgumentException when the value is not a supported date */
    public VDate get() {
        return new VDate(rawValue());
    }
}
