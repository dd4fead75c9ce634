/*
 * Processes a check-update response. When the model's version list is non-empty and its first
 * entry has a version number, checkVersion compares that number with the installed version name
 * using VersionUpgradeOpt.findLatestVersion. VersionObserver gets code 20041 with 0 (newer
 * version, wifi) or 1 (newer version, other network) together with the model, or 2 when the list
 * is empty or the server version is not newer. Failures are only logged. The constructor is
 * private, so getInstance is the only way to obtain the instance.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.io.Serializable;

public class VersionUpgradeForceOpt extends BusinessOpt {

    private static VersionUpgradeForceOpt instance9 = null;

    private VersionUpgradeForceOpt() {
    }

    public static VersionUpgradeForceOpt getInstance() {
        if (instance9 == null) {
            instance9 = new VersionUpgradeForceOpt();
            return instance9;
        } else {
            return instance9;
        }
    }

    @Override
    public int getId() {
        return 28168;
    }

    @Override
    public Serializable preHandle(Serializable identifier) {
        NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt doTask");
        return identifier;
    }

    @Override
    public void handleSuccess(Object obj, TaskInfo taskInfo) {
        NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt hanldeSucceedResuilt");
        if (obj instanceof CheckUpdateResponseModel) {
            CheckUpdateResponseModel curm = (CheckUpdateResponseModel) obj;
            NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt curm=" + curm);
            // An empty list prints as "[]", which sends code 2. Only the first entry of a
            // non-empty list is ever examined.
            if (!curm.getListVersionInfo().toString().equals("[]")) {
                NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt version_info_updatetype=" +
                        curm.getListVersionInfo().get(0).version_info_updatetype);
                Log.e("VersionUpgradeForceBussinessOpt", "版本号：" +
                    curm.getListVersionInfo().get(0).version_number);
                // When the first entry's version number is null, no notification is sent at all.
                if (curm.getListVersionInfo().get(0).version_number != null) {
                    checkVersion(WoMailApplication.getInstance().getVersionName(),
                        curm);
                }
            } else {
                ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                    2);
            }
        }
    }

    @Override
    public void handleFailure(String errorMsg, boolean needRetry, TaskInfo taskInfo) {
        NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt hanldeFailResuilt");
    }

    private void checkVersion(String currentVersion, CheckUpdateResponseModel modelD) {
        String newVersion = "";
        // Holds the current version first and the server version second, the order
        // findLatestVersion compares them in.
        String[] versions = { currentVersion, modelD.getListVersionInfo().get(0).version_number };
        // Equal strings skip the comparison and leave newVersion as "", which leads to code 2.
        if (!currentVersion.equals(modelD.getListVersionInfo().get(0).version_number)) {
            newVersion = VersionUpgradeOpt.findLatestVersion(versions);
        }

        // Takes the update path only when findLatestVersion picked the server string. For example,
        // current "2.1" and server "2.3" differ at component 1, compareVersions returns -1, and
        // "2.3" is returned.
        if (modelD.getListVersionInfo().get(0).version_number != null && currentVersion != null &&
            modelD.getListVersionInfo().get(0).version_number.equals(newVersion)) {
            NetworkUtils.logDebug(true,
                "VersionUpgradeForceBussinessOpt " + "发现新版本，提醒用户更新");
            // The wifi case sends code 0 and any other network type sends code 1; in both cases
            // the model is passed along.
            if (ScreenUtil.getNetworkType(WoMailApplication.getInstance().getApplicationContext()) ==
                "wifi") {
                NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt checkVersion 5");
                ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                    0, modelD);

            } else {
                NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt checkVersion 6");
                ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                    1, modelD);
            }

        } else {
            // Also reached when the server version is older, for example current "3.0" and server
            // "2.9".
            NetworkUtils.logDebug(true, "VersionUpgradeForceBussinessOpt checkVersion 7");

            Log.d("UPDATE", "VersionUpgradeForceBussinessOpt 超前版本");
            ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                2);
        }
    }
}
