// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import net.sf.vcard4j.java.Type;

import org.w3c.dom.Element;

/** ORG property: orgname;orgunit. Missing or empty parts are null. */
public class ORG extends Type {
    public ORG(Element element) {
        super(element);
    }

    public String getOrgname() {
        return component(0);
    }

    public String getOrgunit() {
        return component(1);
    }
}
