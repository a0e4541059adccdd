// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Wraps a Document filled by DomParser; one VCard per parsed card, in order. */
public class AddressBook {
    private final Document document;

    public AddressBook(Document document) {
        this.document = document;
    }

    /** @return raw Iterator over VCard */
    @SuppressWarnings("rawtypes")
    public Iterator getVCards() {
        List<VCard> result = new ArrayList<VCard>();
        Element root = document == null ? null : document.getDocumentElement();
        if (root != null) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && VCard.ELEMENT.equals(n.getNodeName())) {
                    result.add(new VCard((Element) n));
                }
            }
        }
        return result.iterator();
    }
}
