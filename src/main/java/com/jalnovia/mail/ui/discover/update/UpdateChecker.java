/*
 * Holds the state of one update check. checkVersion starts a VersionCheckThread, which fills
 * localVersion, latestVersion, versionDesc and appUrl, then posts updateTask or failureTask to the
 * caller's handler. UpdateTask compares the two versions and prompts the user, and its dialog
 * listeners call startUpdateService, which hands appUrl to UpdateService.
 */
package com.jalnovia.mail.ui.discover.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.service.UpdateService;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.task.R;

import java.util.HashMap;

/**
 * <code>UpdateChecker</code><br>
 * <p/>
 * 检查服务器上的版本并提示升级<br>
 */
public class UpdateChecker {
    String appUrl;
    String versionDesc;

    Handler handler;
    Context context;
    boolean showFailureToast;//检测升级失败或已是最新版本时是否Toast提示

    /**
     * Empty until VersionCheckThread reads them; localVersion stays empty if the package lookup
     * fails.
     */
    String latestVersion = "";
    String localVersion = "";
    Runnable failureTask = new FailureTask(this);

    Runnable updateTask = new UpdateTask(this);


    public UpdateChecker(Context context, Handler handler, boolean showFailureToast) {
        this.context = context;
        this.handler = handler;
        this.showFailureToast = showFailureToast;
    }

    /**
     * 检查版本
     *
     * @return 检查结果
     */
    public boolean checkVersion() {
        // Returns true at once; the real outcome arrives later on the handler as updateTask or
        // failureTask.
        new VersionCheckThread(UpdateChecker.this, "CheckVersion").start();
        return true;
    }


    /**
     * 启动 更新 service
     */
    public void startUpdateService() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("用户名", WoMailApplication.getInstance().getMail());
        map.put("新版本", ScreenUtil.getVersionName(context));

        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        // appUrl is set only by a completed version check, so this call must follow one.
        intent.putExtra("path", appUrl);//apk下载地址
        //提醒下载时的app名称
        intent.putExtra("app_name", context.getResources().getString(R.string.app_name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }


}
