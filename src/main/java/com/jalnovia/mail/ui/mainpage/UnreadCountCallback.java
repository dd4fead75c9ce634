package com.jalnovia.mail.ui.mainpage;

import android.util.Log;
import android.view.View;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.util.MCCallback;

/**
 * Callback for the missed-call contact count
 */
final class UnreadCountCallback implements MCCallback {
    /**
     * Holds the activity whose contactBadge this callback shows or hides.
     */
    final MainActivity activity;

    UnreadCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        // This is an unchecked cast, so obj must be an MCResponse with an Integer body.
        updateRedPoint((MCResponse<Integer>) obj);
    }

    /**
     * Shows the red point when the count is not zero
     */
    public void updateRedPoint(MCResponse<Integer> obj) {
        Log.d("MainActivity", obj.getBody() + "redPoint unreadMessage");
        // Any non-zero count, negative included, shows the badge.
        if (obj.getBody() != 0) {
            activity.contactBadge.setVisibility(View.VISIBLE);
        } else {
            activity.contactBadge.setVisibility(View.GONE);
        }
    }

    /**
     * failed to get the missed-call contact count
     */
    @Override
    public void onFailed(String code, String message) {
        Log.e("MainActivity", message + "message;" + code + "code");
        Log.e("MainActivity", "获取漏话联系人个数失败");
        // A failed lookup hides the badge rather than leaving an earlier state showing.
        activity.contactBadge.setVisibility(View.GONE);
    }
}
