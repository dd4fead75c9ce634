package com.jalnovia.mail.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates shown on the screens.
 */
public class DateFormatUtil {

    /**
     * The date written in the pattern from, rewritten in the pattern to; text that does not
     * parse is returned as it is.
     */
    public static String reformatDate(String text, String from, String to) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(text));
        } catch (ParseException e) {
            return text;
        }
    }
}
