/*
 * HTTP reply handler for the order-status query. On a 200 reply with a body, and only when a
 * listener was given, it reads data.order_status from the JSON, splits it on commas and passes the
 * pieces to the listener. Parse errors and transport failures both go to the listener's onFailure.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

class OrderStatusHandler extends AsyncHttpResponseHandler {
    final FreeflowManager manager;
    final boolean enabled;
    final FreeflowManager.OrderStatusListener callback;

    OrderStatusHandler(FreeflowManager manager, boolean enabled, FreeflowManager.OrderStatusListener callback) {
        this.manager = manager;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        DialogUtils.logDebug("getIsOpenFreeFlow statusCode:" + statusCode + ",content:" + content);
        if (statusCode == 200 && enabled && !TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                JSONObject data = json.getJSONObject("data");
                // A reply whose data has no order_status triggers neither callback.
                if (data.has("order_status")) {
                    String orderStatusStr = data.getString("order_status");
                    // For example "0,2" becomes {"0","2"}, and an empty string gives a one-element
                    // array holding "".
                    String[] orderStatus = orderStatusStr.split(",");
                    callback.onOrderStatus(orderStatus);
                }
            } catch (Exception e) {
                // A body that is not JSON, or that lacks a data object, lands here.
                callback.onFailure(e, content);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.logDebug("error:" + error + ",content:" + content);
        callback.onFailure(error, content);
    }
}
