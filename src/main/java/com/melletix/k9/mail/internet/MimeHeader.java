/*
 * Keeps the header fields of a message or part as an ordered list of name/value pairs, duplicates
 * allowed and names matched without regard to case. Values are stored with CR and LF removed;
 * writeTo turns non-ASCII values into encoded words, while toString shows them as kept and parse
 * reads that plain form back into a new header.
 */
package com.melletix.k9.mail.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ordered header fields of a MIME entity. Values are kept unfolded, as received or as set.
 */
public class MimeHeader {
    private final List<String[]> mFields = new ArrayList<String[]>();

    public void addHeader(String name, String value) {
        mFields.add(new String[] {name, MimeUtility.unfold(value)});
    }

    public void setHeader(String name, String value) {
        // Drops every field of that name first, so the new one moves to the end of the list; a
        // null value only removes.
        removeHeader(name);
        if (value != null) {
            addHeader(name, value);
        }
    }

    public String[] getHeader(String name) {
        List<String> values = new ArrayList<String>();
        for (String[] field : mFields) {
            if (field[0].equalsIgnoreCase(name)) {
                values.add(field[1]);
            }
        }
        // Values in field order; an empty array, never null, when the name is absent.
        return values.toArray(new String[values.size()]);
    }

    public String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values.length == 0 ? null : values[0];
    }

    public void removeHeader(String name) {
        for (Iterator<String[]> it = mFields.iterator(); it.hasNext(); ) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    public void copyFrom(MimeHeader other) {
        mFields.clear();
        for (String[] field : other.mFields) {
            // Clears first, so fields are replaced rather than merged, and each pair array is
            // copied.
            mFields.add(field.clone());
        }
    }

    /** The fields as "Name: value" lines, values as they are kept. */
    @Override
    public String toString() {
        return format(false);
    }

    /** Writes the fields with non-ASCII values as MIME encoded words. */
    public void writeTo(OutputStream out) throws IOException {
        out.write(format(true).getBytes(StandardCharsets.US_ASCII));
    }

    private String format(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (String[] field : mFields) {
            // Each field becomes one "Name: value" line ending in CRLF; long values are not
            // folded.
            sb.append(field[0]).append(": ")
                    .append(encode ? MimeUtility.encodeIfNeeded(field[1]) : field[1]).append("\r\n");
        }
        return sb.toString();
    }

    /** Reads "Name: value" lines as written by toString, continuation lines joined. */
    public static MimeHeader parse(String block) {
        MimeHeader header = new MimeHeader();
        if (block == null) {
            return header;
        }
        String name = null;
        StringBuilder value = new StringBuilder();
        for (String line : block.split("\r\n|\n")) {
            // A line starting with space or tab continues the field, its whitespace kept:
            // "Subject: a" followed by " b" gives "a b".
            if (line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t') && name != null) {
                value.append(line);
                continue;
            }
            if (name != null) {
                // The field being read is complete once a line that is not a continuation starts.
                header.addHeader(name, value.toString());
            }
            int colon = line.indexOf(':');
            // A line with no colon, or one at its start, ends the current field, so continuation
            // lines after it are dropped unless they hold a colon and become a field of their own.
            if (colon <= 0) {
                name = null;
                continue;
            }
            name = line.substring(0, colon).trim();
            value.setLength(0);
            value.append(line.substring(colon + 1).trim());
        }
        // Adds the last field, which no following line flushes.
        if (name != null) {
            header.addHeader(name, value.toString());
        }
        return header;
    }
}
