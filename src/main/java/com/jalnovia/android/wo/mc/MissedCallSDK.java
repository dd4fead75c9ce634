/*
 * Static entry point for the missed-call features: every method forwards to the shared
 * MissedCallClient.INSTANCE, which does the work. init hands the client its app id, client id, mdn
 * and server address.
 */
package com.jalnovia.android.wo.mc;

import android.content.Context;

import com.jalnovia.android.mc.core.MissedCallClient;
import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.model.RemindInfo;
import com.jalnovia.android.wo.mc.util.MCCallback;

import java.util.List;
import java.util.Map;

public class MissedCallSDK
{
    public static void init(Context context, String appId, String clientId, String mdn) {
        // Without an address, the same base URL as PRO_HOST is used.
        MissedCallClient.INSTANCE.init(context,appId,clientId,mdn, "http://missedcall.example:7777/MissedCall");
    }

    public static void init(Context context, String appId, String clientId, String mdn, String serverAddress) {
        MissedCallClient.INSTANCE.init(context,appId,clientId,mdn, serverAddress);
    }

    public static void getUnreadMessageSize(MCCallback<MCResponse<Integer>> callback) {
        MissedCallClient.INSTANCE.getMissedCallCount(callback);
    }

    public static void queryRemindInfo(MCCallback<MCResponse<RemindInfo>> callback) {
        MissedCallClient.INSTANCE.getRemindInfo(callback);
    }

    /**
     * Returns the client's message summary as a map.
     */
    public static void canOrder(MCCallback<MCResponse<Map>> callback) {
        MissedCallClient.INSTANCE.getMessageSummary(callback);
    }

    /**
     * Queries the client for the given message ids; results arrive as a list of maps.
     */
    public static void canOrder(List<String> messageIds, MCCallback<MCResponse<List<Map>>> callback) {
        MissedCallClient.INSTANCE.queryMessagesByIds(messageIds,callback);
    }

    public static void showUnreadMessagesAlertView(Context context) {
        MissedCallClient.INSTANCE.showRemindDialog(context);
    }

    public static void showMessageListView(Context context) {
        MissedCallClient.INSTANCE.openMessageList(context, null);
    }

    public static void showMessageListView(Context context, Runnable callback) {
        MissedCallClient.INSTANCE.openMessageList(context, callback);
    }

    /**
     * Passes the token to the client as its login token.
     */
    public static void setViewTitleBackgroundColor(String token) {
        MissedCallClient.INSTANCE.setLoginToken(token);
    }

    /**
     * Sets the client's log level to the given value.
     */
    public static void setViewCloseButtonBackground(int logLevel) {
        MissedCallClient.INSTANCE.setLogLevel(logLevel);
    }

    /**
     * Fixed SDK version string.
     */
    public static String version() {
        return "1.1.1";
    }
}
