package com.jalnovia.mail.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the mail screens.
 */
public class DateFormatUtil {

    /**
     * The date written in fromPattern, written again in toPattern ("2015年03月05日 09:30" from
     * "yyyy年MM月dd日 HH:mm" to "MM-dd HH:mm" gives "03-05 09:30"). A text that does not parse
     * comes back unchanged.
     */
    public static String reformatDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(
                    new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The time in milliseconds as a date and time ("2015-03-05 09:30").
     */
    public static String formatDate(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
