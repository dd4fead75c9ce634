/*
 * Removes a shown notification by id, and does nothing when the notification service is
 * unavailable.
 */
package com.jalnovia.android.common.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    public static void cancel(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
