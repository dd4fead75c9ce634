/*
 * Checks by class name whether any service the activity manager lists as running matches, stopping
 * at the first match.
 */
package com.welverex.push.core.util.app;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtils {

    /**
     * Whether a service of this class name runs on the device.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no limit on how many entries the list may hold.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
