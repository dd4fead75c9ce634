/*
 * Handles the monthly data-usage query reply. The JSON is parsed into CheckFlowModel, and the
 * remaining amount is computed as total minus used with negatives clamped to zero. Total, left and
 * used are pushed to the fragment's progress display and cached per account in FlowManager. If the
 * reply has no usage data, cannot be parsed, or the request fails, the fragment is instead told to
 * make the "TOOL_IS_POCKET_FLOW" tool visible.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.flow.CheckFlowData;
import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.core.manager.FlowManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;

/**
 * 流量查询回调
 */
class FlowResponseHandler extends AsyncHttpResponseHandler {
    private final MainPagePocketFragment fragment;
    /**
     * The account the query was made for; it keys the cached figures in FlowManager.
     */
    private final String account;

    FlowResponseHandler(MainPagePocketFragment fragment, String account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // The loading dialog is dismissed first, so it closes on every success path, including the
        // ones that end in the catch.
        DialogUtils.hideLoading();
        try {

            Gson gson = new Gson();
            CheckFlowModel checkFlowDataModel = gson.fromJson(response,
                CheckFlowModel.class);
            CheckFlowData flowMonthData = checkFlowDataModel.getRes_desc();
            // A reply with no res_desc counts as missing data and goes to the tool-visibility
            // branch.
            if (flowMonthData != null) {
                String usedflow = flowMonthData.getUsedflow();// 查询回的已使用流量
                String totalflow = flowMonthData.getTotalflow();// 查询回的本月总流量
                // Empty fields default to "0.00", so an empty used value counts as nothing used
                // and an empty total counts as no allowance.
                if (TextUtils.isEmpty(usedflow)) {
                    usedflow = "0.00";
                }
                if (TextUtils.isEmpty(totalflow)) {// 本月总流量，理论上不应该为空
                    totalflow = "0.00";
                }

                // A non-numeric string throws NumberFormatException here and is handled by the
                // catch.
                Double total = Double.parseDouble(totalflow);
                Double used = Double.parseDouble(usedflow);
                // Subtracting through BigDecimal built from each value's string form avoids binary
                // rounding. For example, total 0.3 and used 0.1 give 0.2, while plain double
                // subtraction gives 0.19999999999999998.
                double leftValue = new BigDecimal(total.toString())
                    .subtract(new BigDecimal(used.toString()))
                    .doubleValue();
                // Over-use is clamped: total 100 and used 120 give -20, which becomes 0.0.
                if (!(leftValue >= 0)) {
                    leftValue = 0d;
                }
                // String.valueOf renders the double in Java form, for example "0.2" or "0.0", not
                // the two-decimal form of the inputs.
                String leftflow = String.valueOf(leftValue);

                // Total and used are passed as the strings received (or their "0.00" defaults);
                // only the left value is recomputed.
                fragment.updateFlowProgress(totalflow, leftflow, usedflow);
                FlowManager.getInstance().saveFlow(account, usedflow, totalflow, leftValue);
            } else {
                // 返回的流量数据为空
                fragment.setToolVisibility("TOOL_IS_POCKET_FLOW", true);
            }

        } catch (Exception e) {
            // Any exception from parsing or arithmetic leads to the same tool-visibility call as
            // missing data.
            fragment.setToolVisibility("TOOL_IS_POCKET_FLOW", true);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {

        DialogUtils.hideLoading();
        // The toast text asks the user to retry the query.
        DialogUtils.showToast("查询失败 请重试");

        fragment.setToolVisibility("TOOL_IS_POCKET_FLOW", true);
    }
}
