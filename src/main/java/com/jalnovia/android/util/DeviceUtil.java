/*
 * Reads device facts: screen size of the default display, OS release, model name and the telephony
 * device ID.
 */
package com.jalnovia.android.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public class DeviceUtil {

    public static Point getScreenSize(Context context) {
        Point p = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(p);
        return p;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Width then height in pixels, e.g. "1080x1920".
     */
    public static String getScreenResolution(Context context) {
        Point p = getScreenSize(context);
        return String.format("%dx%d", p.x, p.y);
    }

    /**
     * getDeviceId needs the phone-state permission. A null ID comes back as an empty string.
     */
    public static String getDeviceId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (String) ObjectUtil.firstNonNull(tm.getDeviceId(), "");
    }

}
