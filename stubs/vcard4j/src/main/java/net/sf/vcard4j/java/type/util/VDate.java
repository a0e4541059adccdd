// Stand-in for the vCard library (vcard4j / MimeDir) that no registry serves, written for this project.
package net.sf.vcard4j.java.type.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A vCard date: yyyyMMdd or yyyy-MM-dd, optionally followed by a time (T then HHmmss or HH:mm:ss,
 * optional fraction, optional Z or +-hh[:]mm). Without a zone the local time zone is used, so a
 * plain date means local midnight.
 */
public class VDate {
    private static final Pattern FORMAT = Pattern.compile(
            "(\\d{4})-?(\\d{2})-?(\\d{2})"
            + "(?:[T ](\\d{2}):?(\\d{2})(?::?(\\d{2})(?:[.,]\\d+)?)?"
            + "(Z|[+-]\\d{2}(?::?\\d{2})?)?)?");

    private final Date date;

    /** @throws IllegalArgumentException when the text is not a supported date */
    public VDate(String text) {
        String s = text == null ? "" : text.trim();
        Matcher m = FORMAT.matcher(s);
        if (!m.matches()) {
            throw new IllegalArgumentException("Unsupported vCard date: " + text);
        }
        try {
            LocalDate day = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            LocalTime time = m.group(4) == null ? LocalTime.MIDNIGHT
                    : LocalTime.of(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                            m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
            ZoneId zone = m.group(7) == null ? ZoneId.systemDefault()
                    : "Z".equals(m.group(7)) ? ZoneOffset.UTC : ZoneOffset.of(normalizeOffset(m.group(7)));
            this.date = Date.from(LocalDateTime.of(day, time).atZone(zone).toInstant());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid vCard date: " + text, e);
        }
    }

    private static String normalizeOffset(String offset) {
        String digits = offset.substring(1).replace(":", "");
        return offset.charAt(0) + digits.substring(0, 2) + (digits.length() > 2 ? ":" + digits.substring(2) : "");
    }

    public Date getDate() {
        return date;
    }
}
