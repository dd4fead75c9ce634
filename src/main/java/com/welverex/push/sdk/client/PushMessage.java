/*
 * Holds one pushed message as a mutable bean filled through its setters; of its fields, PushThread
 * reads only jsonString, appPk, actions and ordered when it turns the message into broadcasts.
 */
package com.welverex.push.sdk.client;

/**
 * A message pushed to an app (MessageParser): for the app of package appPk, broadcast with its
 * actions, ordered or not; its JSON as it came.
 */
public class PushMessage {
    /**
     * Passed unchanged as the "msg" extra of every broadcast, so a receiving app sees this text
     * rather than the separate fields below.
     */
    private String jsonString;
    /**
     * Target package of the broadcasts; a value that StringUtils.isValid rejects makes PushThread
     * use its own context's package instead.
     */
    private String appPk;
    private String appPkey;
    private String appClsName;
    private String sender;
    private String receiver;
    /**
     * True sends each broadcast with sendOrderedBroadcast and no receiver permission; false uses
     * sendBroadcast.
     */
    private boolean ordered;
    private String msgId;
    private int notifyId;
    private String msgType;
    private String msgTitle;
    private String msgContent;
    private long timestamp;
    private String icon;
    private String url;
    /**
     * One broadcast per entry; null falls back to a single ClientConstants.ACTION_MESSAGE
     * broadcast, but an empty array sends nothing at all.
     */
    private String[] actions;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getAppPk() {
        return appPk;
    }

    public void setAppPk(String appPk) {
        this.appPk = appPk;
    }

    public void setAppPkey(String appPkey) {
        this.appPkey = appPkey;
    }

    public void setAppClsName(String appClsName) {
        this.appClsName = appClsName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getActions() {
        return actions;
    }

    public void setActions(String[] actions) {
        // The array is kept by reference, so changing it after this call changes the actions
        // PushThread sends.
        this.actions = actions;
    }
}
