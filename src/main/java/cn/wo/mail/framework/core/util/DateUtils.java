package cn.wo.mail.framework.core.util;

public class DateUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True once the given number of days has passed since the time (milliseconds) given.
     */
    public static boolean isExpired(long time, int days) {
        return System.currentTimeMillis() - time >= days * DAY_MILLIS;
    }
}
