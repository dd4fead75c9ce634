/*
 * Checks whether the version the server reports is newer than the installed one and reports to
 * VersionObserver under code 20041. preHandle sends status 4 before the task runs. A success with
 * a non-null versionNum leads to checkVersion, which sends 0 or 1 (newer version on wifi or not)
 * with the entity, or 2 otherwise. Failure sends 3. The static findLatestVersion and
 * compareVersions are also used by VersionUpgradeForceOpt.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.VersionResponseEntity;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.io.Serializable;

public class VersionUpgradeOpt extends BusinessOpt {

    private static VersionUpgradeOpt instance8 = null;

    public static VersionUpgradeOpt getInstance() {
        if (instance8 == null) {
            instance8 = new VersionUpgradeOpt();
        }
        return instance8;
    }

    @Override
    public int getId() {
        return 20041;
    }

    @Override
    public Serializable preHandle(Serializable identifier) {
        // Status 4 goes out as the task starts, before any result is known.
        ActivityStateRegistry.VersionObserver.notifyObservers(20041, 4);
        return identifier;
    }

    @Override
    public void handleSuccess(Object obj, TaskInfo taskInfo) {
        if (obj instanceof VersionResponseEntity) {
            Log.e("VersionUpgradeBusinessOpt", "版本号：" +
                ((VersionResponseEntity) obj).versionNum);
            // A null versionNum sends no notification at all.
            if (( ( VersionResponseEntity ) obj ).versionNum != null) {
                checkVersion(WoMailApplication.getInstance().getVersionName(),
                    ( VersionResponseEntity ) obj);
            }
        }
    }

    private void checkVersion(String currentVersion, VersionResponseEntity entity) {
        String newVersion = "";
        String[] versions = { currentVersion, entity.getVersionNum() };
        // Identical strings never reach findLatestVersion, so newVersion stays "" and the result
        // is code 2.
        if (!currentVersion.equals(entity.getVersionNum())) {
            newVersion = findLatestVersion(versions);
        }

        // Newer only when findLatestVersion returned the server string. An older server version,
        // for example "1.9" against current "2.0", returns the current string and gives code 2.
        if (entity.getVersionNum() != null && currentVersion != null &&
            entity.getVersionNum().equals(newVersion)) {
            Log.d("UPDATE", "VersionUpgradeBusinessOpt 发现新版本，提醒用户更新");
            if (ScreenUtil.getNetworkType(WoMailApplication.getInstance().getApplicationContext()) ==
                "wifi") {
                ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                    0, entity);
            } else {
                ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                    1, entity);
            }

        } else {
            Log.d("UPDATE", "超前版本");
            ActivityStateRegistry.VersionObserver.notifyObservers(20041,
                2);
        }
    }

    /**
     * Walks adjacent pairs and keeps the greater string of each pair, so later pairs overwrite
     * earlier ones. A pair that compares equal leaves latest unchanged, so two equal strings, or
     * an array with fewer than two elements, return "s". For example, {"1.10", "1.9"} returns
     * "1.10".
     */
    public static String findLatestVersion(String[] stringArray) {
        String latest = "s";
        for (int i = 0; i < ( stringArray.length - 1 ); i++) {
            if (compareVersions(stringArray[i], stringArray[i + 1], 0) == 1) {
                latest = stringArray[i];
            } else if (compareVersions(stringArray[i], stringArray[i + 1],
                0) == -1) {
                latest = stringArray[i + 1];
            }
        }
        return latest;
    }

    // Compares the dot-separated components from component i onward, numerically where both are digits.
    public static int compareVersions(String version1, String version2, int i) {
        // "1.2.3" against "1.3" differs at component 1 (2 < 3) and gives -1. "1.2" against "1.2.1"
        // runs out in the first string at component 2 and gives -1.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int result;

        // These checks come first so that parts[i] is read only when both arrays have a component
        // i. Running out together means every component matched, which gives 0.
        if (parts1.length <= i && parts2.length > i) {
            result = -1;

        } else if (parts1.length > i && parts2.length <= i) {
            result = 1;

        } else if (parts1.length <= i) {
            result = 0;

        } else if (parts1[i].equals(parts2[i])) {
            // The recursion goes one level deeper for each equal leading component.
            result = compareVersions(version1, version2, i + 1);

        } else if (parts1[i].matches("\\d+") && parts2[i].matches("\\d+")
            && parts1[i].length() != parts2[i].length()) {
            // Digit-only parts of different lengths are compared by length, so "10" beats "9".
            // Parts of equal length, or parts containing non-digits, fall through to a string
            // comparison, for example "1a" against "1b" gives -1.
            result = parts1[i].length() < parts2[i].length() ? -1 : 1;

        } else if (parts1[i].compareTo(parts2[i]) < 0) {
            result = -1;

        } else {
            result = 1;

        }
        return result;
    }

    @Override
    public void handleFailure(String errorMsg, boolean needRetry, TaskInfo taskInfo) {
        // Code 3 is sent for every failure, whatever the value of needRetry.
        Log.e("VersionUpgradeBusinessOpt", "版本校验失败：" + errorMsg);
        ActivityStateRegistry.VersionObserver.notifyObservers(20041, 3);

    }

}
