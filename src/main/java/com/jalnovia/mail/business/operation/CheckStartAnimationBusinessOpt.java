/*
 * Keeps a downloaded launch image in step with the URL the server reports. On success
 * handleSuccess reads the URL and records "empty" in default preferences when it is null.
 * Otherwise it downloads only if the URL differs, ignoring case, from the one stored under
 * updateStartAnimation. downloadAnimation replaces the image file in the app's files directory.
 * StartAnimationDownloadCallback stores the URL only after a successful download, so a failed
 * download is attempted again at the next check.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import com.jalnovia.mail.business.data.startAnimation.CheckStartAnimationResponseMode;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.utils.NetworkManager;

import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.File;
import java.io.Serializable;

public class CheckStartAnimationBusinessOpt extends BusinessOpt {
    private static final String TAG = CheckStartAnimationBusinessOpt.class.getSimpleName();
    private static CheckStartAnimationBusinessOpt instance = null;

    @Override
    public int getId() {
        return 28170;
    }

    @Override
    public Serializable preHandle(Serializable task) {
        Log.e(TAG, " zzz-the CheckStartAnimationBusinessOpt preHandle is running...." + task);

        return task;
    }

    @Override
    public void handleSuccess(Object result, TaskInfo task) {
        Log.e(TAG, "zzz-check start animation bussiness successfully");
        if (result instanceof com.jalnovia.mail.business.data.startAnimation.CheckStartAnimationResponseMode) {
            CheckStartAnimationResponseMode carm = (CheckStartAnimationResponseMode) result;
            cachedUrl = carm.getUrl();
            // A null URL stores the marker "empty" instead of clearing the key, so a later real
            // URL differs from it and triggers a download.
            if (cachedUrl == null) {
                saveStoredUrl("empty");
                return;
            }
            if (!isStoredUrl(cachedUrl)) {
                downloadAnimation(cachedUrl);
            }
        }
    }

    private static String cachedUrl;

    @Override
    public void handleFailure(String resultMessage, boolean isFatal, TaskInfo task) {
        Log.e(TAG, "zzz-check start animation bussiness failed");
    }

    /**
     * 获取单实例
     */
    public static CheckStartAnimationBusinessOpt getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new CheckStartAnimationBusinessOpt();
            return instance;
        }

    }

    public boolean isStoredUrl(String url) {
        // The default is an empty string when nothing is stored yet, so the first non-empty URL
        // counts as new.
        return url.equalsIgnoreCase(WoMailApplication.getDefaultPreferences().getString("updateStartAnimation", ""));
    }

    public static void saveStoredUrl(String url) {
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        WoMailApplication.getDefaultPreferences().edit().putString("updateStartAnimation", url).commit();
    }

    public void downloadAnimation(String url) {
        String filePath = WoMailApplication.getInstance().getFilesDir() + "/start_anmiation.png";
        File file = new File(filePath);
        // If the old file exists and cannot be deleted, no download starts and the stored URL is
        // left unchanged.
        boolean shouldDownLoad = false;
        if (file.exists()) {
            shouldDownLoad = file.delete();
        } else {
            shouldDownLoad = true;
        }
        if (shouldDownLoad) {
            NetworkManager.downloadFile(url, WoMailApplication.getInstance().getFilesDir() + "", "start_anmiation.png",
                    new StartAnimationDownloadCallback(this, url), null);

        }
    }

}
