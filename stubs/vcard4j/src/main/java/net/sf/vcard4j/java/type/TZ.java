// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import net.sf.vcard4j.java.Type;

import org.w3c.dom.Element;

/** TZ property: time zone. */
public class TZ extends Type {
    public TZ(Element element) {
        super(element);
    }

    /** @return the value as read, backslash escapes kept */
    public String get() {
        return rawValue();
    }
}
