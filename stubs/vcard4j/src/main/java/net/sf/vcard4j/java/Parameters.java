// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java;

import java.util.ArrayList;
import java.util.List;

import org.ietf.mimedir.MimeDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The parameters of one property, in file order. */
public class Parameters {
    private final List<MimeDir.ContentLine.Parameter> parameters = new ArrayList<MimeDir.ContentLine.Parameter>();

    Parameters(Element typeElement) {
        for (Node n = typeElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && Type.PARAM_ELEMENT.equals(n.getNodeName())) {
                Element p = (Element) n;
                List<String> values = new ArrayList<String>();
                for (Node v = p.getFirstChild(); v != null; v = v.getNextSibling()) {
                    if (v instanceof Element && Type.VALUE_ELEMENT.equals(v.getNodeName())) {
                        values.add(v.getTextContent());
                    }
                }
                parameters.add(new Param(p.getAttribute(VCard.NAME_ATTRIBUTE), values));
            }
        }
    }

    public int getParameterCount() {
        return parameters.size();
    }

    public MimeDir.ContentLine.Parameter getParameter(int index) {
        return parameters.get(index);
    }

    private static final class Param implements MimeDir.ContentLine.Parameter {
        private final String name;
        private final List<String> values;

        Param(String name, List<String> values) {
            this.name = name;
            this.values = values;
        }

        public String getMDCLPName() {
            return name;
        }

        public int getMDCLPValueCount() {
            return values.size();
        }

        public String getMDCLPValue(int index) {
            return values.get(index);
        }
    }
}
