package com.jalnovia.android.common.util;

public class ExceptionUtil {

    /**
     * The exception's message, or its class name when it has none.
     */
    public static String getMessage(Throwable error) {
        if (error == null) {
            return "";
        }
        String message = error.getMessage();
        return message != null ? message : error.getClass().getName();
    }
}
