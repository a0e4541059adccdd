/*
 * Stand-in for Google's Contacts (GData) server and its ClientLogin sign-in, written for this
 * project so the Gmail source (007_gmail) can be run and tested without Google.
 */
package com.selroria.stubs.gdata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** XML namespaces, parsing, serialising and time formats shared by the stand-in. */
final class Xml {

    static final String ATOM = "http://www.w3.org/2005/Atom";
    static final String APP = "http://www.w3.org/2007/app";
    static final String GD = "http://schemas.google.com/g/2005";
    static final String GCONTACT = "http://schemas.google.com/contact/2008";
    static final String BATCH = "http://schemas.google.com/gdata/batch";
    /** OpenSearch namespace used by GData 2.0 and later. */
    static final String OPENSEARCH_11 = "http://a9.com/-/spec/opensearch/1.1/";
    /** OpenSearch namespace used by GData 1.0. */
    static final String OPENSEARCH_RSS = "http://a9.com/-/spec/opensearchrss/1.0/";
    static final String XMLNS = XMLConstants.XMLNS_ATTRIBUTE_NS_URI;

    static final String KIND_SCHEME = GD + "#kind";
    static final String KIND_CONTACT = GCONTACT + "#contact";

    private static final DocumentBuilderFactory DBF = newFactory();

    private static final DateTimeFormatter RFC3339_MILLIS =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private Xml() {
    }

    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setXIncludeAware(false);
        try {
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    static DocumentBuilder builder() {
        try {
            synchronized (DBF) {
                return DBF.newDocumentBuilder();
            }
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Document newDocument() {
        return builder().newDocument();
    }

    /** Parses bytes; malformed input gives {@link SAXException}. */
    static Document parse(byte[] bytes) throws SAXException, IOException {
        DocumentBuilder b = builder();
        b.setErrorHandler(null);
        return b.parse(new ByteArrayInputStream(bytes));
    }

    static Document parse(String text) throws SAXException, IOException {
        return parse(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Transformer transformer(boolean declaration) {
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
            t.setOutputProperty(OutputKeys.INDENT, "no");
            return t;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serialises a node without an XML declaration. */
    static String toString(Node node) {
        StringWriter w = new StringWriter();
        try {
            transformer(false).transform(new DOMSource(node), new StreamResult(w));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    /** Serialises a whole document as UTF-8 with an XML declaration. */
    static byte[] toBytes(Document doc) {
        doc.setXmlStandalone(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            transformer(true).transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** First child element with the given namespace and local name, or null. */
    static Element child(Element parent, String ns, String local) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && is((Element) n, ns, local)) {
                return (Element) n;
            }
        }
        return null;
    }

    static boolean is(Element e, String ns, String local) {
        return ns.equals(e.getNamespaceURI()) && local.equals(e.getLocalName());
    }

    static Element add(Element parent, String ns, String qname, String text) {
        Element e = parent.getOwnerDocument().createElementNS(ns, qname);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    /** Formats a time as GData does: RFC 3339, UTC, with milliseconds. */
    static String formatTime(long millis) {
        return RFC3339_MILLIS.format(Instant.ofEpochMilli(millis));
    }

    /** Escapes text for use in XML content or a double-quoted attribute. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\n': b.append("&#10;"); break;
                case '\r': b.append("&#13;"); break;
                case '\t': b.append("&#9;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
