/*
 * Wraps PackageManager queries for the app's own package info and manifest meta-data, and launches
 * another package's main activity. Lookups that fail or throw yield null, and the callers
 * substitute defaults.
 */
package com.jalnovia.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

public class PackageUtil {

    /**
     * Falls back to "0.0" when package info can't be read or has no versionName.
     */
    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            return (String) ObjectUtil.firstNonNull(pi.versionName, "0.0");
        } else {
            return "0.0";
        }
    }

    /**
     * Bundle.getString returns null for a meta-data value that isn't a string, such as a number,
     * so defaultValue is returned in that case too.
     */
    public static String getMetaDataString(Context app, String name, String defaultValue) {
        Bundle bundle = getMetaData(app);
        String value = bundle != null ? bundle.getString(name) : null;
        return (String) ObjectUtil.firstNonNull(value, defaultValue);
    }

    /**
     * Takes the first activity answering ACTION_MAIN in packageName and starts it explicitly.
     * Nothing starts when none resolves. setFlags replaces all flags, so a caller starting from a
     * non-activity context must include FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchPackage(Context context, String packageName, int flags, Bundle param) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(packageName);
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
            ResolveInfo resolve = resolves.isEmpty() ? null : resolves.iterator().next();

            if (resolve != null && resolve.activityInfo != null) {
                Intent i = new Intent();
                i.setComponent(new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name));
                i.putExtras(param);
                i.setFlags(flags);
                context.startActivity(i);
            }
        }
    }

    /**
     * GET_META_DATA is needed for ApplicationInfo.metaData to be filled in. A package lookup that
     * throws yields null.
     */
    public static Bundle getMetaData(Context context) {
        Bundle metaData = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    metaData = ai.metaData;
                }
            } catch (Exception ex) {
                metaData = null;
            }
        }
        return metaData;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception ex) {
                pi = null;
            }
        }
        return pi;
    }

}
