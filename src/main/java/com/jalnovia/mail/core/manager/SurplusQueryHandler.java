/*
 * HTTP reply handler for the remaining-quota query. On a 200 reply with a body, and only when a
 * callback was given, it scans data.entityList for entries with one fixed fee policy id. It
 * reports each matching entry's usable value divided by 1024 and rounded. A string entityList or
 * any parse error is reported as a failure with a null error; transport failures are passed on
 * with their error.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class SurplusQueryHandler extends AsyncHttpResponseHandler {
    final FreeflowManager manager;
    final boolean enabled;
    final FreeflowManager.SurplusCallback callback;

    SurplusQueryHandler(FreeflowManager manager, boolean enabled, FreeflowManager.SurplusCallback callback) {
        this.manager = manager;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // 返回成功状态200
        DialogUtils.logDebug("getSurplusFreeFlow statusCode:" + statusCode + ",content:" + content);
        if (statusCode == 200 && enabled && !TextUtils.isEmpty(content)) {
            try {
                JSONObject result = new JSONObject(content);
                JSONObject data = result.getJSONObject("data");
                if (data.has("entityList")) {
                    // An entityList sent as a string instead of an array is reported as a failure.
                    if (data.get("entityList") instanceof String) {
                        callback.onFailure(null, content);
                        return;
                    }
                    JSONArray packageInfos = data.getJSONArray("entityList");
                    for (int i = 0; i < packageInfos.length(); i++) {
                        JSONObject infoJsonObj = packageInfos.getJSONObject(i);
                        String feePolicyId = infoJsonObj.getString("FEE_POLICY_ID");
                        // Every matching entry calls onSurplus, so a list with two matches reports
                        // twice.
                        if (TextUtils.equals(feePolicyId, "5998272")) {
                            // 剩余的免流量
                            String canUse = infoJsonObj.getString("X_CANUSE_VALUE");
                            // For example "512000" gives 512000 / 1024 = 500.0, reported as "500";
                            // "1536" gives 1.5, which rounds to "2".
                            String surplus = String.valueOf(Math.round(Double.parseDouble(canUse) / 1024));
                            callback.onSurplus(surplus);
                        }
                    }
                }
            } catch (Exception e) {
                callback.onFailure(null, content);
            }
        }
        // The early return for a string entityList skips this base-class call.
        super.onSuccess(statusCode, content);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        callback.onFailure(error, content);
    }
}
