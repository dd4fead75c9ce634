/*
 * Turns a click on a notification button into an action by looking up that button's settings in
 * the message data. Only type 1 is handled: it posts an open-url message (code 15) with the
 * button's url and title and cancels the notification.
 */
package com.jalnovia.android.push.core.processor.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.statemachine.MessageCallback;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.NotificationUtil;

public class NotificationButtonClickedHandler implements MessageCallback {

    @Override
    public void handleMessage(StateMachine caller, Message msg) {
        Context context = caller.getContext();
        Bundle bundle = msg.getData();

        int index = BundleUtil.getInt(bundle, "clicked_button_index", -1);
        assert (index != -1);

        // "payload.buttons" holds button names in order; clicked_button_index must be a valid
        // position in this array.
        String[] buttons = BundleUtil.getStringArray(bundle, "payload.buttons", new String[0]);
        // For example, buttons {"ok","more"} with index 1 reads the nested bundle
        // "payload.button_more"; a missing one gives Bundle.EMPTY, whose type reads as -1.
        Bundle button = BundleUtil.getBundle(bundle, "payload.button_" + buttons[index], Bundle.EMPTY);

        int type = BundleUtil.getInt(button, "type", -1);
        int nid = BundleUtil.getInt(bundle, "nid", -1);
        String url = BundleUtil.getString(button, "url", "");
        String title = BundleUtil.getString(button, "title", "");

        switch (type) {
            case 1:
                caller.sendMessageWithData(15, BundleUtil.of("url", url, "title", title));
                // Cancels the notification after posting the URL message, so it is removed from
                // the notification area once a button opens a link.
                NotificationUtil.cancel(context, nid);
                break;
            default:
                Logger.error("NotificationButtonClickedHandler", "Invalid button type (type=%d)", new Object[] { Integer.valueOf(type) });
        }
    }
}
