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
     * 比较版本号，返回最大的版本
     * 
     * @param versions 版本号数组
     */
    public static String getMaxVersion(String[] versions) {
        // Each version is compared with the largest found so far. "s" is returned for fewer than
        // two versions or when every version is equal.
        String max = "s";
        for (int i = 0; i < versions.length - 1; i++) {
            String cur = "s".equals(max) ? versions[i] : max;
            if (compare(cur, versions[i + 1], 0) == 1)
                max = cur;
            else if (compare(cur, versions[i + 1], 0) == -1)
                max = versions[i + 1];
        }
        return max;
    }

    /**
     * Versions are compared one '.'-separated part at a time, a part with more digits being the
     * larger number. Example: "1.2.3" against "1.3.0"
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
        } else {
            int end1 = str1.indexOf('.', index);
            int end2 = str2.indexOf('.', index);
            if (end1 < 0) end1 = str1.length();
            if (end2 < 0) end2 = str2.length();
            int diff = end1 - end2;
            if (diff == 0) diff = str1.substring(index, end1).compareTo(str2.substring(index, end2));
            ii = diff == 0 ? compare(str1, str2, end1 + 1) : (diff > 0 ? 1 : -1);
        }
        return ii;
    }
}
