/*
 * Click listener for the cancel control of UnReadMessageCallActivity: a tap sends one statistics
 * event and then finishes that activity.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

class MissedCallCancelListener implements View.OnClickListener {
    final UnReadMessageCallActivity activity;

    MissedCallCancelListener(UnReadMessageCallActivity unReadMessageCallActivity) {
        this.activity = unReadMessageCallActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Records the cancel event, tagged with the last caller number, then closes the activity.
        Map<String, String> attributes = new HashMap<>();
        // remindInfo is a static field of the activity, so the number sent is whatever it holds at
        // the moment of the tap.
        attributes.put("target", UnReadMessageCallActivity.remindInfo.getLastCallFrom());
        StatisticsHelper.recordEvent(this.activity, "mc_cancle", attributes, "漏话温馨提示页取消");
        // Finishing comes after recording, so the activity is still open when it is handed to
        // recordEvent.
        this.activity.finish();
    }
}
