package com.selroria.sync.file.vcard;

import com.selroria.common.util.StringUtil;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

import java.io.IOException;
import java.io.InputStream;

import net.sf.vcard4j.parser.DomParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VCardUtil {
    /**
     * Maximum number of characters per line before folding.
     */
    private static final byte MAX_NUM_OF_CHARS_PER_LINE = 70;

    private static final String LINE_SEPARATOR_SUBSTITUTE = "=0D=0A"; //$NON-NLS-1$

    /**
     * Creates a DomParser, configured from the bundled vcard4j configuration
     * if it is available.
     * @return a newly created DomParser
     */
    public static DomParser createDomParser() throws SAXException, IOException {
        // When the configuration resource is not on the classpath, the parser falls back to its
        // defaults rather than failing.
        InputStream configIS = VCardUtil.class.getResourceAsStream("/cfg/vcard4j-cfg.xml"); //$NON-NLS-1$
        if (configIS == null) {
            return new DomParser();
        } else {
            return new DomParser(new InputSource(configIS));
        }
    }

    public static String seekItem(IExternalContact pContact, String pItemType) {
        for (IExternalContactItem item : pContact.getItems()) {
            // Returns the first item of the type with a non-empty display value, skipping empty
            // ones; null when none matches.
            if (pItemType.equals(item.getItemType())) {
                String valuestring = item.getItemValue().getDisplayValue();
                if (StringUtil.isNotNull(valuestring, true)) {
                    return valuestring;
                }
            }
        }
        return null;
    }

    public static final String getSystemLineSeparator() {
        return System.getProperty("line.separator");//$NON-NLS-1$
    }

    public static final String getLineSeparatorSubstitute() {
        return LINE_SEPARATOR_SUBSTITUTE + "=\r\n"; //$NON-NLS-1$
    }

    public static String fold(String pInput) {
        if (pInput == null) {
            return null;
        }
        // Input of 70 characters or fewer is returned as is, and so is any line that is not
        // quoted-printable: there the soft break "=" would become part of the value.
        if (pInput.length() <= MAX_NUM_OF_CHARS_PER_LINE
                || !pInput.substring(0, pInput.indexOf(':') + 1).contains("QUOTED-PRINTABLE")) { //$NON-NLS-1$
            return pInput;
        }
        // Folding breaks only at spaces, so a single token longer than 70 characters stays on one
        // overlong line.
        String[] tokens = pInput.split(" "); //$NON-NLS-1$
        if (tokens.length <= 1) {
            return pInput;
        }

        StringBuilder result = new StringBuilder();
        result.append(tokens[0]);
        int count = tokens[0].length();
        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];

            // The running count includes the separating space, e.g. a 60-char line plus a 10-char
            // token gives 71 and forces a break.
            count = count + token.length() + 1; // space plus token length
            if (count <= MAX_NUM_OF_CHARS_PER_LINE) {
                result.append(' ').append(token);
            } else {
                // The new line starts with the space and the token, so its count is token length
                // plus one.
                count = 1 + token.length(); // space plus token
                // A soft break is skipped when the previous token already ends in one, so an
                // escaped line break is not doubled.
                if (!tokens[i - 1].endsWith("=\r\n")) { //$NON-NLS-1$
                    result.append("=\r\n"); //$NON-NLS-1$
                }
                result.append(' ').append(token);
            }
        }
        return result.toString();
    }

    /**
     * @param pInput
     * @return a string w/ Cr-Lf substituted for line breaks
     */
    public static String escapeNewLines(String pInput) {
        if (pInput == null) {
            return null;
        }
        // normalize all kinds of line breaks to the CR LF substitute

        final String lineSeparatorSubstitute = getLineSeparatorSubstitute();

        // CRLF is replaced first so it becomes one substitute rather than two for the separate CR
        // and LF.
        String result = pInput.replace("\r\n", LINE_SEPARATOR_SUBSTITUTE); //$NON-NLS-1$
        result = result.replace("\r", LINE_SEPARATOR_SUBSTITUTE); //$NON-NLS-1$
        result = result.replace("\n", LINE_SEPARATOR_SUBSTITUTE); //$NON-NLS-1$
        result = result.replace(getSystemLineSeparator(), LINE_SEPARATOR_SUBSTITUTE);
        // Every substitute then also gets a soft line break "=\r\n", so the encoded text continues
        // on the next physical line.
        result = result.replace(LINE_SEPARATOR_SUBSTITUTE, lineSeparatorSubstitute);
        // a trailing soft line break is dropped, keeping only the CR LF substitute
        if (result.endsWith(lineSeparatorSubstitute)) {
            result = result.substring(0, result.length() - lineSeparatorSubstitute.length());
            result = result.concat(LINE_SEPARATOR_SUBSTITUTE);
        }
        return result;
    }

    public static String escapeSpecialCharacters(String pInput) {
        if (pInput == null) {
            return null;
        }
        // Escapes ':', ';' and ',' with a backslash; unescape reverses exactly these three plus
        // the line-break substitute.
        String result = pInput.replace(":", "\\:");//$NON-NLS-1$//$NON-NLS-2$
        result = result.replace(";", "\\;"); //$NON-NLS-1$//$NON-NLS-2$
        result = result.replace(",", "\\,"); //$NON-NLS-1$//$NON-NLS-2$

        return result;
    }

    /**
     * Reverts the escaping of special characters and line breaks.
     * @param pInput
     * @return the unescaped string
     */
    public static String unescape(String pInput) {
        if (pInput == null) {
            return null;
        }
        String result = pInput;

        result = result.replace("\\:", ":");//$NON-NLS-1$//$NON-NLS-2$
        result = result.replace("\\;", ";"); //$NON-NLS-1$//$NON-NLS-2$
        result = result.replace("\\,", ","); //$NON-NLS-1$//$NON-NLS-2$
        // Decoded line breaks become the platform separator, so a CRLF escaped earlier may come
        // back as LF only.
        result = result.replace(LINE_SEPARATOR_SUBSTITUTE, getSystemLineSeparator());

        return result;
    }
}
