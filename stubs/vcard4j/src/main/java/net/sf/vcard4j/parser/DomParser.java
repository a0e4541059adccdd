// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Parses vCard 2.1 / 3.0 text into a DOM:
 * {@code <addressBook><vcard><type name="TEL"><param name="TYPE"><value>WORK</value></param>
 * <value>...</value></type></vcard></addressBook>}. Values keep their backslash escapes;
 * quoted-printable values are decoded.
 */
public class DomParser {

    public DomParser() {
    }

    /** @param config parser configuration; ignored by this stand-in */
    public DomParser(InputSource config) {
    }

    /**
     * Reads every card from the reader into the given (normally empty) document. The document is
     * changed only when the whole text parses.
     */
    public void parse(Reader reader, Document document) throws IOException, VCardParseException {
        StringBuilder text = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) > 0;) {
            text.append(buf, 0, n);
        }

        List<Element> cards = new ArrayList<Element>();
        Element card = null;
        for (String line : logicalLines(text.toString())) {
            int colon = indexOfUnquoted(line, ':', 0);
            if (colon < 0) {
                throw new VCardParseException("Property line without ':': " + line);
            }
            List<String> header = splitUnquoted(line.substring(0, colon), ';');
            String name = header.get(0).trim();
            name = name.substring(name.lastIndexOf('.') + 1); // drop a group prefix such as "item1."
            String value = line.substring(colon + 1);

            if ("BEGIN".equalsIgnoreCase(name) && "VCARD".equalsIgnoreCase(value.trim())) {
                if (card != null) {
                    throw new VCardParseException("BEGIN:VCARD inside an unfinished vCard");
                }
                card = document.createElement("vcard");
            } else if ("END".equalsIgnoreCase(name) && "VCARD".equalsIgnoreCase(value.trim())) {
                if (card == null) {
                    throw new VCardParseException("END:VCARD without BEGIN:VCARD");
                }
                cards.add(card);
                card = null;
            } else if (card == null) {
                throw new VCardParseException("Property outside BEGIN:VCARD/END:VCARD: " + line);
            } else if (name.isEmpty()) {
                throw new VCardParseException("Property line without a name: " + line);
            } else {
                card.appendChild(createType(document, name, header.subList(1, header.size()), value));
            }
        }
        if (card != null) {
            throw new VCardParseException("Missing END:VCARD");
        }
        if (cards.isEmpty()) {
            throw new VCardParseException("No BEGIN:VCARD found");
        }

        Element root = document.getDocumentElement();
        if (root == null) {
            root = document.createElement("addressBook");
            document.appendChild(root);
        }
        for (Element c : cards) {
            root.appendChild(c);
        }
    }

    private static Element createType(Document doc, String name, List<String> params, String value) {
        Element type = doc.createElement("type");
        type.setAttribute("name", name);
        boolean quotedPrintable = false;
        String charset = null;
        for (String param : params) {
            param = param.trim();
            if (param.isEmpty()) {
                continue;
            }
            int eq = indexOfUnquoted(param, '=', 0);
            String pName;
            List<String> pValues = new ArrayList<String>();
            if (eq < 0) {
                // vCard 2.1 bare parameter: an encoding name, otherwise a TYPE value
                String upper = param.toUpperCase(Locale.ROOT);
                boolean encoding = upper.equals("QUOTED-PRINTABLE") || upper.equals("BASE64")
                        || upper.equals("8BIT") || upper.equals("7BIT");
                pName = encoding ? "ENCODING" : "TYPE";
                pValues.add(param);
            } else {
                pName = param.substring(0, eq).trim();
                if (pName.isEmpty()) {
                    pName = "TYPE";
                }
                for (String v : splitUnquoted(param.substring(eq + 1), ',')) {
                    v = v.trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                        v = v.substring(1, v.length() - 1);
                    }
                    pValues.add(v);
                }
            }
            if (pName.equalsIgnoreCase("ENCODING") && pValues.get(0).equalsIgnoreCase("QUOTED-PRINTABLE")) {
                quotedPrintable = true;
            } else if (pName.equalsIgnoreCase("CHARSET")) {
                charset = pValues.get(0);
            }
            Element p = doc.createElement("param");
            p.setAttribute("name", pName);
            for (String v : pValues) {
                Element ve = doc.createElement("value");
                ve.appendChild(doc.createTextNode(v));
                p.appendChild(ve);
            }
            type.appendChild(p);
        }
        Element ve = doc.createElement("value");
        ve.appendChild(doc.createTextNode(quotedPrintable ? decodeQuotedPrintable(value, charset) : value));
        type.appendChild(ve);
        return type;
    }

    /**
     * Splits the text into logical lines: skips blank lines, unfolds continuation lines (leading
     * space or tab, which is removed) and, for quoted-printable properties, joins soft line breaks
     * (a line ending in '=', whose next line is taken as is).
     */
    private static List<String> logicalLines(String text) {
        String[] lines = text.split("\r\n|\r|\n", -1);
        List<String> result = new ArrayList<String>();
        StringBuilder cur = null;
        int i = 0;
        while (i < lines.length) {
            String line = lines[i++];
            if (line.isEmpty()) {
                continue;
            }
            char first = line.charAt(0);
            if (first == ' ' || first == '\t') {
                if (cur == null) {
                    continue; // stray whitespace before any property
                }
                cur.append(line, 1, line.length());
            } else {
                if (cur != null) {
                    result.add(cur.toString());
                }
                cur = new StringBuilder(line);
            }
            while (cur.length() > 0 && cur.charAt(cur.length() - 1) == '=' && i < lines.length
                    && isQuotedPrintable(cur)) {
                cur.setLength(cur.length() - 1);
                cur.append(lines[i++]);
            }
        }
        if (cur != null) {
            result.add(cur.toString());
        }
        return result;
    }

    private static boolean isQuotedPrintable(CharSequence line) {
        String s = line.toString();
        int colon = indexOfUnquoted(s, ':', 0);
        return colon >= 0 && s.substring(0, colon).toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE");
    }

    /** Decodes =XX sequences (bytes in the given charset, UTF-8 by default); other text is kept. */
    private static String decodeQuotedPrintable(String value, String charsetName) {
        Charset charset = StandardCharsets.UTF_8;
        try {
            if (charsetName != null) {
                charset = Charset.forName(charsetName);
            }
        } catch (RuntimeException ignored) {
            // unknown charset: keep UTF-8
        }
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            if (bytes.size() > 0) {
                out.append(new String(bytes.toByteArray(), charset));
                bytes.reset();
            }
            if (!(c == '=' && i == value.length() - 1)) { // a trailing soft break is dropped
                out.append(c);
            }
            i++;
        }
        if (bytes.size() > 0) {
            out.append(new String(bytes.toByteArray(), charset));
        }
        return out.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }

    private static int indexOfUnquoted(String s, char target, int from) {
        boolean quoted = false;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == target && !quoted) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> splitUnquoted(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int at; (at = indexOfUnquoted(s, separator, start)) >= 0; start = at + 1) {
            parts.add(s.substring(start, at));
        }
        parts.add(s.substring(start));
        return parts;
    }
}
