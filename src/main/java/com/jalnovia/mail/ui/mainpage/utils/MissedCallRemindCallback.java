/*
 * Receives remind info from the missed-call SDK. When it holds at least one message, it passes the
 * info to UnReadMessageCallActivity through a static setter and starts that activity. Failures are
 * only logged.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.model.RemindInfo;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.mail.ui.mainpage.activity.UnReadMessageCallActivity;

class MissedCallRemindCallback implements MCCallback {
    final MissedCallManager manager;
    final Context targetContext;

    @Override
    public void onSuccess(Object obj)
    {
        handleRemindInfo((MCResponse)obj);
    }

    @Override
    public void onFailed(String code, String msg) {
        Log.d("Test", (new StringBuilder()).append(code).append("code").append(msg).append("message").toString());
    }

    public void handleRemindInfo(MCResponse<RemindInfo> response)
    {
        // A total of zero opens nothing and leaves the activity's stored info as it was.
        if(response.getBody().getTotalMessageSize() > 0)
        {
            // Set before the activity starts, so the info is in place when the activity reads it.
            UnReadMessageCallActivity.setRemindInfo(response.getBody());
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work when targetContext is not an Activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(targetContext, UnReadMessageCallActivity.class);
            targetContext.startActivity(intent);
        }
    }

    MissedCallRemindCallback(MissedCallManager manager, Context targetContext)
    {
        this.manager = manager;
        this.targetContext = targetContext;
    }
}
