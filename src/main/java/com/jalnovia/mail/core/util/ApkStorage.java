/*
 * Records in mounted whether external storage is available and, only in that case, makes the
 * update directory and sets apkFile to appName.apk inside it; callers read both fields afterwards.
 */
package com.jalnovia.mail.core.util;

import android.os.Environment;

import java.io.File;

/**
 * Where UpdateService saves the downloaded client: womail/update on external storage.
 */
public class ApkStorage {
    public static boolean mounted;
    public static File apkFile;

    public static void prepareApkFile(String appName) {
        mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (mounted) {
            File dir = new File(Environment.getExternalStorageDirectory(), "womail/update");
            dir.mkdirs();
            apkFile = new File(dir, appName + ".apk");
        }
    }
}
