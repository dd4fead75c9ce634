package com.jalnovia.mail.util;

import com.melletix.k9.K9;

/**
 * What the legacy screens keep about the running app: its version, whether a user is logged in,
 * and the news columns.
 */
public class AppInfo {
    /** The version reported when the package's own can't be read. */
    public static String defaultVersion = "1.0";
    public static String versionName = K9.app == null ? defaultVersion : AppUtil.getVersionName(K9.app);
    public static boolean loggedIn = false;
    /** The news columns, by the names the news server knows them under; the news pages show them in this order. */
    public static String[] newsColumns = { "Headlines", "World", "Business", "Sports", "Technology", "Entertainment" };
}
