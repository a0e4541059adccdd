// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sf.vcard4j.java.type.ADR;
import net.sf.vcard4j.java.type.BDAY;
import net.sf.vcard4j.java.type.EMAIL;
import net.sf.vcard4j.java.type.FN;
import net.sf.vcard4j.java.type.N;
import net.sf.vcard4j.java.type.NICKNAME;
import net.sf.vcard4j.java.type.NOTE;
import net.sf.vcard4j.java.type.ORG;
import net.sf.vcard4j.java.type.TEL;
import net.sf.vcard4j.java.type.TITLE;
import net.sf.vcard4j.java.type.TZ;
import net.sf.vcard4j.java.type.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** One card of the address book. */
public class VCard {
    /** DOM element names written by the parser and read back here. */
    static final String ELEMENT = "vcard";
    static final String TYPE_ELEMENT = "type";
    static final String NAME_ATTRIBUTE = "name";

    private final Element element;

    VCard(Element element) {
        this.element = element;
    }

    /**
     * @param name property name, matched case-insensitively (e.g. "TEL")
     * @return raw Iterator over instances of the matching Type subclass, in file order
     */
    @SuppressWarnings("rawtypes")
    public Iterator getTypes(String name) {
        List<Type> result = new ArrayList<Type>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && TYPE_ELEMENT.equals(n.getNodeName())) {
                Element e = (Element) n;
                if (e.getAttribute(NAME_ATTRIBUTE).equalsIgnoreCase(name)) {
                    result.add(create(e));
                }
            }
        }
        return result.iterator();
    }

    private static Type create(Element e) {
        switch (e.getAttribute(NAME_ATTRIBUTE).toUpperCase(Locale.ROOT)) {
            case "FN": return new FN(e);
            case "N": return new N(e);
            case "NICKNAME": return new NICKNAME(e);
            case "NOTE": return new NOTE(e);
            case "ORG": return new ORG(e);
            case "TZ": return new TZ(e);
            case "TITLE": return new TITLE(e);
            case "URL": return new URL(e);
            case "BDAY": return new BDAY(e);
            case "ADR": return new ADR(e);
            case "EMAIL": return new EMAIL(e);
            case "TEL": return new TEL(e);
            default: return new Type(e) { };
        }
    }
}
