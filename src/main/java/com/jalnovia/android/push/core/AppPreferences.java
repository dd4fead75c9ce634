/*
 * Reads the app key and secret from manifest meta-data and stores the client id, sync time,
 * user-defined values and service flags in a named preference file. The file name is built from
 * PushConfig's organization identifier, so every instance made by getInstance reads and writes the
 * same stored values. The key and secret are cached in static fields and shared by all instances,
 * while the other values are read from the preference file on each call.
 */
package com.jalnovia.android.push.core;

import android.content.Context;

import com.jalnovia.android.util.PackageUtil;
import com.jalnovia.android.common.util.PreferenceUtil;
import com.jalnovia.android.push.PushConfig;

public class AppPreferences {
    private Context context;
    private String preferencesName = null;
    /**
     * Static, so after one successful read the value is reused by every later instance; a null
     * read is not cached, so the meta-data is read again on the next call.
     */
    private static String appKey = null;
    private static String appSecret = null;

    private AppPreferences(Context context) {
        this.context = context;
        preferencesName = PushConfig.getOrganizationIdentifier() + ".android.push.sdk.preferences.app";
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public String getAppKey() {
        if (appKey == null) {
            appKey = PackageUtil.getMetaDataString(context, "PUSH_APP_KEY", null);
        }
        return appKey;
    }

    public String getAppSecret() {
        if (appSecret == null) {
            appSecret = PackageUtil.getMetaDataString(context, "PUSH_APP_SECRET", null);
        }
        return appSecret;
    }

    /**
     * Throws AssertionError rather than returning a flag; CheckAppPreferencesFilter catches it and
     * drops the message.
     */
    public void checkConfig() {
        if (getAppKey() == null || getAppSecret() == null) {
            throw new AssertionError("PUSH_APP_KEY or PUSH_APP_SECRET required");
        }
    }

    public void setClientId(String clientId) {
        PreferenceUtil.putString(this.context, preferencesName, "clientId", clientId);
    }

    public String getClientId() {
        return PreferenceUtil.getString(this.context, preferencesName, "clientId", null);
    }

    public void setSyncTime(long syncTime) {
        PreferenceUtil.putLong(this.context, preferencesName, "syncTime", syncTime);
    }

    public long getSyncTime() {
        return PreferenceUtil.getLong(this.context, preferencesName, "syncTime", 0L);
    }

    /**
     * The "udf." prefix keeps user-defined keys apart from the fixed keys in the same file, so
     * setUdf("appKey", ...) writes "udf.appKey".
     */
    public void setUdf(String key, String value) {
        PreferenceUtil.putString(this.context, preferencesName, "udf." + key, value);
    }

    public String getUdf(String key) {
        // Defaults to the empty string, not null, so callers can call equals on the result without
        // a null check.
        return PreferenceUtil.getString(this.context, preferencesName, "udf." + key, "");
    }

    public void setPushServiceEnabled(boolean enabled) {
        PreferenceUtil.putBoolean(this.context, preferencesName, "enablePushService", enabled);
    }

    public boolean isPushServiceEnabled() {
        // Defaults to true, so the service counts as enabled until it is explicitly switched off.
        return PreferenceUtil.getBoolean(this.context, preferencesName, "enablePushService", true);
    }

    public void setDebugMode(boolean enabled) {
        PreferenceUtil.putBoolean(this.context, preferencesName, "enableDebugMode", enabled);
    }

    public boolean isDebugMode() {
        return PreferenceUtil.getBoolean(this.context, preferencesName, "enableDebugMode", false);
    }

    public boolean isDevelopmentMode() {
        return PreferenceUtil.getBoolean(this.context, preferencesName, "enableDevelopmentMode", false);
    }

    /**
     * Clears only the registration state (client id and sync time); user-defined values and the
     * service and debug flags are kept.
     */
    public void reset() {
        setClientId(null);
        setSyncTime(0);
    }
}
