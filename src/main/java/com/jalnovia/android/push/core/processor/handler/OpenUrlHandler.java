/*
 * Sends a view intent for a notification button's URL, which Android resolves to whichever app
 * handles that address.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;

/**
 * Opens a URL (15, from a notification button) in the browser; an address without a scheme is
 * taken as http.
 */
public class OpenUrlHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        Context context = caller.getContext();
        String url = BundleUtil.getString(msg.getData(), "url", "");
        if (url.length() == 0) {
            Logger.error("OpenUrlHandler", "Empty url", new Object[0]);
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
