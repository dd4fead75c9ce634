/*
 * Handles a click on the details entry of the missed-call reminder page. It records a statistics
 * event with the last caller as target, opens the SDK's message list and closes the reminder page.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.core.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

class DetailsClickListener implements View.OnClickListener {
    final UnReadMessageCallActivity activity;

    DetailsClickListener(UnReadMessageCallActivity unReadMessageCallActivity) {
        this.activity = unReadMessageCallActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("target", UnReadMessageCallActivity.remindInfo.getLastCallFrom());
        StatisticsHelper.recordEvent(this.activity, "mc_details", attributes, "漏话温馨提示页详情");
        // The SDK takes a Runnable callback; the one passed here has an empty run().
        MissedCallSDK.showMessageListView(this.activity, new DetailsEmptyRunnable(this));
        this.activity.finish();
    }
}
