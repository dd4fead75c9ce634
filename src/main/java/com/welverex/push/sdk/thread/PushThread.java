package com.welverex.push.sdk.thread;

import android.content.Context;
import android.content.Intent;

import com.welverex.push.sdk.client.ClientConstants;
import com.welverex.push.sdk.client.PushMessage;
import com.welverex.push.util.text.StringUtils;

/**
 * Hands a pushed message on to the app it is for (its appPk, else this app): a broadcast of each
 * of its actions (ClientConstants.ACTION_MESSAGE when it names none) carrying the message's JSON
 * as "msg", ordered when the message asks for it.
 */
public class PushThread<T extends PushMessage> extends Thread {
    private final Context context;
    private final T message;

    public PushThread(Context context, T message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        String[] actions = message.getActions() != null ? message.getActions() : new String[] {ClientConstants.ACTION_MESSAGE};
        String pk = StringUtils.isValid(message.getAppPk()) ? message.getAppPk() : context.getPackageName();
        for (String action : actions) {
            Intent intent = new Intent(action);
            intent.setPackage(pk);
            intent.putExtra("msg", message.getJsonString());
            if (message.isOrdered()) {
                context.sendOrderedBroadcast(intent, null);
            } else {
                context.sendBroadcast(intent);
            }
        }
    }
}
