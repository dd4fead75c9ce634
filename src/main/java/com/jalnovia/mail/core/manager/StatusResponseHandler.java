/*
 * Records the outcome of a status request as a tab index on WoMailApplication: 1 when the JSON
 * reply succeeds and 2 when it fails, whatever the reply contains.
 */
package com.jalnovia.mail.core.manager;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 状态回应处理
 */
class StatusResponseHandler extends JsonHttpResponseHandler {
    final WoMailApplication application;

    StatusResponseHandler(WoMailApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        WoMailApplication.setTabIndex(1);
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse) {
        WoMailApplication.setTabIndex(2);
    }
}
