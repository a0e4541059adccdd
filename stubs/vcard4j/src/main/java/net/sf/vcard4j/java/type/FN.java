// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import net.sf.vcard4j.java.Type;

import org.w3c.dom.Element;

/** FN property: formatted name. */
public class FN extends Type {
    public FN(Element element) {
        super(element);
    }

    /** @return the value as read, backslash escapes kept */
    public String get() {
        return rawValue();
    }
}
