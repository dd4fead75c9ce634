package com.jalnovia.mail.util;

import android.content.Context;
import android.os.Handler;

import unnamed.VersionCheckThread;
import unnamed.VersionUiRunnable;

/**
 * 
 * @title: 版本检测工具类
 * 
 */
public class VersionUtil {
    public Context            context;
    public Handler            handler;
    public boolean            flag;

    public String             serverVersion = "", localVersion = "", message, path;

    /**
     * This runnable receives this during field initialization, before the constructor assigns
     * context, handler and flag.
     */
    public Runnable           runnableUi    = new VersionUiRunnable(this);

    public VersionUtil(Context context, Handler handler, boolean flag) {
        this.context = context;
        this.handler = handler;
        this.flag = flag;
    }

    public boolean checkVersion() {
        // The check result arrives through the started thread; the return value is always true.
        VersionCheckThread versionCheckThread = new VersionCheckThread(this,"CheckVersion");
        versionCheckThread.start();
        return true;
    }

    /**
     * 比较相邻版本号，返回较大的版本
     * 
     * @param versions 版本号数组
     */
    public static String getMaxVersion(String[] versions) {
        // Only adjacent pairs are compared. "s" is returned for fewer than two versions or when
        // every adjacent pair is equal.
        String max = "s";
        for (int i = 0; i < versions.length - 1; i++) {
            if (compare(versions[i], versions[i + 1], 0) == 1)
                max = versions[i];
            else if (compare(versions[i], versions[i + 1], 0) == -1)
                max = versions[i + 1];
        }
        return max;
    }

    /**
     * Versions are compared one character at a time, skipping every second character as a
     * separator, so only single-digit parts compare correctly. Example: "1.2.3" against "1.3.0"
     * returns -1 at index 2. When one string runs out first, the longer one wins: "1.2" against
     * "1.2.1" returns -1.
     */
    static int compare(String str1, String str2, int index) {
        int ii;
        if (str1.length() <= index && str2.length() > index) {
            ii = -1;
        } else if (str1.length() > index && str2.length() <= index) {
            ii = 1;
        } else if (str1.length() <= index) {
            // both versions are exhausted: equal
            ii = 0;
        } else if (str1.charAt(index) == str2.charAt(index)) {
            ii = compare(str1, str2, index + 2);
        } else if (str1.charAt(index) >= str2.charAt(index)) {
            ii = str1.charAt(index) > str2.charAt(index) ? 1 : 0;
        } else {
            ii = -1;
        }
        return ii;
    }
}
