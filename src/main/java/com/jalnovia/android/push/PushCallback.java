package com.jalnovia.android.push;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's side of the push SDK: the message processor calls it when a login completes, a message
 * arrives, or a notification is shown, clicked or canceled.
 */
public interface PushCallback {
    void onLoginCompleted(Context context, int errCode, String clientId);

    void onMessageReceived(Context context, Bundle message);

    void onNotificationShowed(Context context, int id, Bundle message);

    void onNotificationCanceled(Context context, int id, Bundle message);

    void onNotificationClicked(Context context, int id, Bundle message);
}
