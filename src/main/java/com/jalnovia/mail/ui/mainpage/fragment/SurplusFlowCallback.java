/*
 * Handles the reply of the remaining free-data query. The fragment shows the amount as a status
 * label, and the amount is saved per account in default preferences. When nothing is left,
 * FreeflowManager's surplus timer is stopped and free-data mode switched off. If the query fails,
 * the fragment falls back to its own showSurplusFreeFlow display.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;

/**
 * 剩余流量查询返回回调
 */
class SurplusFlowCallback implements FreeflowManager.SurplusCallback {

    private final MainPagePocketFragment fragment;
    private final FreeflowManager manager;

    SurplusFlowCallback(MainPagePocketFragment fragment, FreeflowManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public void onSurplus(String surplus) {
        // The surplus string is shown with a "余" prefix and an "M" suffix, so "2" becomes "余2M".
        fragment.setFreeStatus("余" + surplus + "M");// "余2M"
        WoMailApplication.getDefaultPreferences()
            .edit()
            .putString(
                "surplus_freeflow_"
                + fragment.currentEmail.substring(0,
                    fragment.currentEmail.indexOf("@")), surplus).apply();
        // surplus must be an integer string, since parseInt throws on values such as "1.5".
        // Exactly "0" stops the polling timer and then disables free data.
        if (Integer.parseInt(surplus) == 0) {// 剩余0流量，停止计时器，关闭免流量开关
            manager.stopSurplusTimer();
            manager.applyEnabled(false);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        fragment.showSurplusFreeFlow();
    }
}
