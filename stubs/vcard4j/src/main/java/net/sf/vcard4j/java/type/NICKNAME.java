// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type;

import java.util.List;

import net.sf.vcard4j.java.Type;

import org.w3c.dom.Element;

/** NICKNAME property: values separated by unescaped ','. */
public class NICKNAME extends Type {
    public NICKNAME(Element element) {
        super(element);
    }

    /** @return the number of comma-separated values; 0 for an empty value */
    public int getMDMultipleValueCount() {
        return rawValue().isEmpty() ? 0 : components(',').size();
    }

    /** @return the index-th value, escapes kept; IndexOutOfBoundsException when out of range */
    public String get(int index) {
        if (index >= getMDMultipleValueCount()) {
            throw new IndexOutOfBoundsException("NICKNAME value " + index);
        }
        return components(',').get(index);
    }
}
