/*
 * Handles the call-back button on the missed-call reminder page. It records a statistics event and
 * turns the button's icon and label blue. It then dials the last caller from the activity's static
 * reminder info and closes the page.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

class CallBackClickListener implements View.OnClickListener {
    final UnReadMessageCallActivity activity;
    final ImageView imageViewOne;
    final TextView textViewOne;

    CallBackClickListener(UnReadMessageCallActivity unReadMessageCallActivity, ImageView imageView, TextView textView) {
        this.activity = unReadMessageCallActivity;
        this.imageViewOne = imageView;
        this.textViewOne = textView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Map<String, String> attributes = new HashMap<>();
        // The target attribute is the last caller, read from the static remindInfo. A null
        // remindInfo at click time throws here.
        attributes.put("target", UnReadMessageCallActivity.remindInfo.getLastCallFrom());
        StatisticsHelper.recordEvent(this.activity, "mc_call", attributes, "漏话温馨提示页回拨电话");
        this.imageViewOne.setBackgroundResource(R.drawable.unread_message_phone_blue);
        this.textViewOne.setTextColor(this.activity.getResources().getColor(R.color.unread_message_dialog_blue));
        // With an empty or null number, no call is placed and the page stays open with the button
        // highlighted.
        if (!TextUtils.isEmpty(UnReadMessageCallActivity.remindInfo.getLastCallFrom())) {
            // ACTION_CALL places the call directly instead of opening the dialer, so it needs the
            // CALL_PHONE permission. For a caller 5551234 the URI is tel:5551234.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UnReadMessageCallActivity.remindInfo.getLastCallFrom()));
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
