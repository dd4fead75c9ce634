package com.jalnovia.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.util.Logger;

/**
 * Hands what the push service or a notification sent to this app's own push receivers (the app's
 * PushBaseReceiver), as a broadcast of action "android.push.action" limited to this package, with
 * the event code in "what": 1 message, 2 register result, 3 login result, 4 notification clicked, 5
 * canceled, 6 button clicked. Messages and results meant for another app key are dropped, since a
 * push service may serve several apps.
 */
public class PushDispatcher {

    public static void dispatch(Context context, String appKey, int what, Bundle bundle) {
        Bundle data = bundle != null ? new Bundle(bundle) : new Bundle();
        String target = data.getString("appKey");
        if (!StringUtil.isEmpty(target) && !StringUtil.isEqual(target, appKey)) {
            Logger.debug("PushDispatcher", "Not for this app and ignore it (appKey=%s)", target);
            return;
        }
        Intent intent = new Intent(PushConfig.formatAction("android.push.action"));
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        intent.putExtra("what", what);
        context.sendBroadcast(intent);
    }
}
