/*
 * Tracks data-flow figures per phone number in default preferences. checkFlow sends the encrypted
 * number as a core-engine task and keeps the plain number. The current, total and remaining
 * figures are stored under keys made of the phone number plus a fixed suffix.
 */
package com.jalnovia.mail.core.manager;

import android.util.Log;

import cn.wo.mail.framework.core.CoreEngine;
import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.core.util.CryptoUtil;

public class FlowManager {

    private static FlowManager instance;

    /**
     * Preference key that holds the last number passed to checkFlow.
     */
    public static String checkFlowPhoneKey = "CheckFlowPhone";

    private final static String TAG = FlowManager.class.getSimpleName();

    public static FlowManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new FlowManager();
        return instance;
    }

    private FlowManager() {
        init();
    }

    private void init() {

    }


    public void checkFlow(String phoneNum) {
        UserPhoneNum userPhoneNum = new UserPhoneNum();
        // Only the encrypted number goes into the task. The plain number is stored locally
        // afterwards with a synchronous commit.
        userPhoneNum.setPhoneNum(CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", phoneNum));
        CoreEngine.getInstance().getTaskSender().send(20481, userPhoneNum);
        WoMailApplication.getDefaultPreferences().edit().putString(checkFlowPhoneKey, phoneNum).commit();
        Log.d("core", "checkFlow is begining.......................");
    }


    public String getLeaveFlow(String phoneNum) {
        // Each figure reads "0.00" until saveFlow has stored a value for that number.
        return WoMailApplication.getDefaultPreferences().getString(phoneNum + "leaveFlow", "0.00");
    }

    public String getCurrentFlow(String phoneNum) {
        return WoMailApplication.getDefaultPreferences().getString(phoneNum + "currentFlow", "0.00");
    }

    public String getTotalFlow(String phoneNum) {
        return WoMailApplication.getDefaultPreferences().getString(phoneNum + "totalFlow", "0.00");
    }

    /**
     * Each figure is written by its own apply. leaveFlow is stored as String.valueOf of the
     * double, so 12.5 becomes "12.5", not "12.50".
     */
    public void saveFlow(String phoneNum, String currentFlow, String totalFlow, double leaveFlow) {
        WoMailApplication.getDefaultPreferences().edit().putString(phoneNum + "currentFlow", currentFlow).apply();
        WoMailApplication.getDefaultPreferences().edit().putString(phoneNum + "totalFlow", totalFlow).apply();
        WoMailApplication.getDefaultPreferences().edit().putString(phoneNum + "leaveFlow", String.valueOf(leaveFlow)).apply();
    }

}
