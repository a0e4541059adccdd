// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Base of all vCard property types; wraps the property's DOM element. */
public abstract class Type {
    static final String PARAM_ELEMENT = "param";
    static final String VALUE_ELEMENT = "value";

    private final Element element;

    protected Type(Element element) {
        this.element = element;
    }

    public Parameters getParameters() {
        return new Parameters(element);
    }

    /** The property value as read (QP decoded, backslash escapes kept). */
    protected final String rawValue() {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && VALUE_ELEMENT.equals(n.getNodeName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    /**
     * Splits the value on the unescaped separator; escapes stay in the parts.
     */
    protected final List<String> components(char separator) {
        String value = rawValue();
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                cur.append(c).append(value.charAt(++i));
            } else if (c == separator) {
                parts.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        parts.add(cur.toString());
        return parts;
    }

    /** The index-th ';'-separated component, or null when missing or empty. */
    protected final String component(int index) {
        List<String> parts = components(';');
        if (index >= parts.size() || parts.get(index).isEmpty()) {
            return null;
        }
        return parts.get(index);
    }
}
