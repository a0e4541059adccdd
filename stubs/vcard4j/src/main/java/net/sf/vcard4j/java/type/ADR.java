// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import net.sf.vcard4j.java.Type;

import org.w3c.dom.Element;

/** ADR property: pobox;extadd;street;locality;region;pcode;country. Missing or empty parts are null. */
public class ADR extends Type {
    public ADR(Element element) {
        super(element);
    }

    public String getPobox() {
        return component(0);
    }

    public String getExtadd() {
        return component(1);
    }

    public String getStreet() {
        return component(2);
    }

    public String getLocality() {
        return component(3);
    }

    public String getRegion() {
        return component(4);
    }

    public String getPcode() {
        return component(5);
    }

    public String getCountry() {
        return component(6);
    }
}
