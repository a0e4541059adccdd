// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import net.sf.vcard4j.java.Type;

import org.w3c.dom.Element;

/** N property: family;given;additional;prefix;suffix. Missing or empty parts are null. */
public class N extends Type {
    public N(Element element) {
        super(element);
    }

    public String getFamily() {
        return component(0);
    }

    public String getGiven() {
        return component(1);
    }

    public String getOther() {
        return component(2);
    }

    public String getPrefix() {
        return component(3);
    }

    public String getSuffix() {
        return component(4);
    }
}
