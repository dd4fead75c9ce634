/*
 * Holds process-wide flags, interval lengths and action-name strings as public static fields that
 * other classes read and write directly, with no accessors.
 */
package com.jalnovia.mail.business.config;

public class AppConstants {
    public static Boolean syncRunning = false;
    /**
     * Computed once at class load from ServerHosts.cacheHours, which is 1 by default and gives
     * 3,600,000 ms; changing cacheHours later does not change this value.
     */
    public static final int oneHourMillis = ServerHosts.cacheHours * 60 * 60 * 1000;
    public static String learnNcodeKey = "learnNcode";

    public static boolean enableSync = false;
    public static int defaultPageSize = 20;
    public static int refreshIntervalSeconds = 30;
    public static Boolean enableBackground = false;

    public static String getAppDataAction = "get_app_data";

    public static long lastCheckTime = 0;
    public static long twelveHoursMillis = 1000*60*60*12;  //12小时间隔标示
    public static long fifteenMinutesMillis = 1000*60*15;  //15分钟间隔标示
    public static long thirtyMinutesMillis = 1000*60*30;  //30分钟间隔标示
    public static String pendingToken = "";

    public static Boolean enableNotify = true;
    public static String actionNotification = "italk_action_notification";
    public static String actionContact = "italk_action_contaction";
    public static String actionThread = "italk_action_thread";
    
    public static Boolean enableAd = false;
}
