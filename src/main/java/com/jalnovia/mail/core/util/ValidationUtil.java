package com.jalnovia.mail.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidationUtil {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");

    /**
     * 0 for a mobile number (11 digits starting with 1), 1 for an empty one, 2 for any other text.
     */
    public static int checkPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) return 1;
        return PHONE.matcher(number).matches() ? 0 : 2;
    }

    public static boolean isValidEmail(String mail) {
        return mail != null && EMAIL.matcher(mail).matches();
    }

    /**
     * The device id (imei), or "" when the phone gives none.
     */
    public static String getDeviceId3(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
