package com.melletix.k9.helper;

import java.util.regex.Pattern;

/**
 * Small helpers for message text, subjects and file names.
 */
public class Utility {
    private static final Pattern EXTERNAL_IMAGE = Pattern.compile("(?is)<img[^>]+src\\s*=\\s*[\"']?\\s*(https?|ftp):");
    private static final Pattern REPLY_PREFIX = Pattern.compile("(?i)^\\s*(re|fwd?|aw|回复|转发)\\s*[:：]\\s*");
    private static final Pattern UNSAFE_FILENAME_CHARS = Pattern.compile("[\\x00-\\x1f/\\\\:*?\"<>|]");

    public static boolean arrayContainsAny(Object[] array, Object... objects) {
        for (Object item : array) {
            for (Object object : objects) {
                if (item == null ? object == null : item.equals(object)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the HTML shows images loaded from the network. */
    public static boolean hasExternalImages(String html) {
        return html != null && EXTERNAL_IMAGE.matcher(html).find();
    }

    /** The file name with the characters that file systems refuse replaced by '_'. */
    public static String sanitizeFilename(String filename) {
        return filename == null ? null : UNSAFE_FILENAME_CHARS.matcher(filename).replaceAll("_");
    }

    /** The subject without its leading reply and forward prefixes ("Re: Fwd: Hi" gives "Hi"). */
    public static String stripSubject(String subject) {
        if (subject == null) {
            return null;
        }
        String stripped = subject;
        String previous;
        do {
            previous = stripped;
            stripped = REPLY_PREFIX.matcher(stripped).replaceFirst("");
        } while (!stripped.equals(previous));
        return stripped.trim();
    }

    /** Breaks each line longer than lineLength at its last space within it, or at lineLength. */
    public static String wrap(String text, int lineLength) {
        if (text == null || lineLength <= 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length() + 16);
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            while (line.length() > lineLength) {
                int cut = line.lastIndexOf(' ', lineLength);
                if (cut <= 0) {
                    cut = lineLength;
                }
                result.append(line, 0, cut).append('\n');
                line = line.substring(cut).replaceFirst("^ ", "");
            }
            result.append(line);
            if (i < lines.length - 1) {
                result.append('\n');
            }
        }
        return result.toString();
    }
}
