/*
 * Looks up the notification whose "nid" is in the message data in NotificationStore and merges the
 * stored payload into that data before passing the message on. Messages whose notification is
 * missing, invalid or fails to load are logged and dropped.
 */
package com.jalnovia.android.push.core.processor.filter;

import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.statemachine.HandlerNode;
import com.jalnovia.android.statemachine.StateHandler;
import com.jalnovia.android.statemachine.StateMachine;
import com.jalnovia.android.util.BundleUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.notification.NotificationStore;

public class LoadNotificationFilter implements StateHandler {

    @Override
    public void handle(HandlerNode what, StateMachine data, Message arg) {
        Bundle bundle = arg.getData();

        // A missing "nid" becomes -1, which is then looked up like any other id and logged if not
        // found.
        int nid = BundleUtil.getInt(bundle, "nid", -1);
        assert (bundle != null);
        try {
            NotificationStore store = NotificationStore.getInstance(data.getContext());
            Bundle payload = store.getNotification(nid);
            if (payload == null) {
                Logger.error("LoadNotificationFilter", "Load notification failed, not found (nid=%d)", new Object[] { Integer.valueOf(nid) });
            } else if (!NotificationStore.isValid(payload)) {
                Logger.error("LoadNotificationFilter", "Load notification failed, invalid payload (nid=%d)", new Object[] { Integer.valueOf(nid) });
            } else {
                // Merging into the message's own bundle is how the downstream handler receives the
                // stored fields; keys present in both are overwritten by the stored payload.
                bundle.putAll(payload);
                what.dispatch(data, arg);
            }
        } catch (Exception e) {
            // Any failure while loading drops the message instead of passing on partial data.
            Logger.error("LoadNotificationFilter", "Load notification exception (nid=%d)", new Object[] { Integer.valueOf(nid) });
        }
    }
}
