package com.jalnovia.android.push.core;

import android.content.Context;

import com.jalnovia.android.common.util.PreferenceUtil;
import com.jalnovia.android.push.PushConfig;

/**
 * What the push service keeps per app key: the session the router gave it, the user (the app's
 * package) that holds it, and counters. A session is written to a second file as well, so it can be
 * recovered when the first one is lost; a write that was marked pending and never finished leaves
 * the copy in place but is not trusted as the primary.
 */
public class PushStore {
    private final Context context;
    private final String name;
    private final String backupName;

    private PushStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = PushConfig.getOrganizationIdentifier() + ".android.push.sdk.store";
        this.backupName = name + ".backup";
    }

    public static PushStore getInstance(Context context) {
        return new PushStore(context);
    }

    public String getSession(String appKey, String defaultValue) {
        if (PreferenceUtil.getBoolean(context, name, "pending." + appKey, false)) {
            return defaultValue;
        }
        return PreferenceUtil.getString(context, name, "session." + appKey, defaultValue);
    }

    public String getSessionFallback(String appKey, String defaultValue) {
        return PreferenceUtil.getString(context, backupName, "session." + appKey, defaultValue);
    }

    public void markSessionPending(String appKey) {
        PreferenceUtil.putBoolean(context, name, "pending." + appKey, true);
    }

    public void saveSession(String appKey, String sessionId) {
        PreferenceUtil.putString(context, name, "session." + appKey, sessionId);
        PreferenceUtil.putString(context, backupName, "session." + appKey, sessionId);
        PreferenceUtil.putBoolean(context, name, "pending." + appKey, false);
    }

    public void removeSession(String appKey) {
        PreferenceUtil.putString(context, name, "session." + appKey, null);
    }

    /** Drops the recovery copy and any pending mark, so a failed login is not recovered. */
    public void clearLogin(String appKey) {
        PreferenceUtil.putString(context, backupName, "session." + appKey, null);
        PreferenceUtil.putBoolean(context, name, "pending." + appKey, false);
    }

    public void saveUser(String appKey, String alias) {
        PreferenceUtil.putString(context, name, "user." + appKey, alias);
    }

    public String getAlias(String appKey, String defaultValue) {
        return PreferenceUtil.getString(context, name, "user." + appKey, defaultValue);
    }

    public void clearUser(String appKey) {
        PreferenceUtil.putString(context, name, "user." + appKey, null);
    }

    public int getCount(String key, int defaultValue) {
        return (int) PreferenceUtil.getLong(context, name, "count." + key, defaultValue);
    }

    public void saveCount(String key, int value) {
        PreferenceUtil.putLong(context, name, "count." + key, value);
    }
}
