/*
 * Handles the bill-lookup HTTP reply by parsing the JSON into WoBillResponse. It stores the
 * returned URL on the fragment and shows the "TOOL_IS_WOBILL" tool only when the code is "0" and
 * the URL is non-empty. Every other outcome hides that tool: another code, an empty URL, a parse
 * error or a request failure.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.userme.WoBillResponse;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

class BillResponseHandler extends AsyncHttpResponseHandler {

    private final MainPagePocketFragment fragment;

    BillResponseHandler(MainPagePocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so wb.getCode() then throws and the catch below
            // hides the tool.
            WoBillResponse wb = gson.fromJson(response,
                WoBillResponse.class);
            String code = wb.getCode();
            // Calling equals on the constant keeps a null code from throwing; null simply counts
            // as failure.
            if ("0".equals(code)) {
                // Stored on the fragment even when empty, so a later reader sees the latest reply,
                // including an empty one.
                fragment.wobillUrl = wb.getUrl();
                if (!TextUtils.isEmpty(fragment.wobillUrl)) {
                    fragment.setToolVisibility("TOOL_IS_WOBILL",true);
                } else {
                    fragment.setToolVisibility("TOOL_IS_WOBILL",false);
                }
            } else {
                fragment.setToolVisibility("TOOL_IS_WOBILL", false);
            }
        } catch (Exception e) {
            fragment.setToolVisibility("TOOL_IS_WOBILL", false);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Only the failure path hides the loading dialog; onSuccess leaves it as it is.
        DialogUtils.hideLoading();
        fragment.setToolVisibility("TOOL_IS_WOBILL", false);
    }
}
