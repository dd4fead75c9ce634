/*
 * Runs on the checker's handler after a successful fetch and decides whether to prompt: when the
 * server version wins the comparison, an update dialog opens; otherwise an up-to-date toast may
 * appear.
 */
package com.jalnovia.mail.ui.discover.update;

import android.app.AlertDialog;

import com.jalnovia.mail.business.operation.VersionUpgradeOpt;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;

import cn.wo.mail.framework.core.util.AppLog;

/**
 * 更新任务
 */
class UpdateTask implements Runnable {
    final UpdateChecker checker;

    UpdateTask(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        String[] activeVersion = new String[2];
        String theBigestVesion = "";
        activeVersion[0] = checker.localVersion;
        activeVersion[1] = checker.latestVersion;
        // Equal versions leave the result empty, so the check below fails and no prompt appears.
        // Otherwise findLatestVersion chooses between the local and server values, and a prompt
        // follows only when it returns the server value.
        if (checker.localVersion.equals(checker.latestVersion)) {
            theBigestVesion = "";
        } else {
            theBigestVesion = VersionUpgradeOpt.findLatestVersion(activeVersion);
        }

        if (checker.latestVersion != null && checker.localVersion != null
                && checker.latestVersion.equals(theBigestVesion)) {
            AppLog.info("UPDATE", "发现新版本，提醒用户更新");
            // On wifi, the version description is shown with update and cancel buttons. On any
            // other network type, a confirm dialog asks first, and its listener starts the
            // download.
            if (ScreenUtil.getNetworkType(checker.context) == "wifi") {
                AlertDialog.Builder dialog = new AlertDialog.Builder(checker.context);
                dialog.setTitle("软件升级")
                        .setMessage(checker.versionDesc)
                        .setPositiveButton("更新", new ConfirmClickListener(UpdateTask.this))
                        .setNegativeButton("取消", new CancelClickListener(UpdateTask.this));

                AlertDialog aler = dialog.create();
                aler.show();
            } else {
                DialogUtils.showConfirmDialog(checker.context,
                        "当前网络为2G/3G网，是否继续更新？", null,
                        new MobileDataClickListener(UpdateTask.this), null);
            }
        } else {
            if (checker.showFailureToast)
                DialogUtils.showToast(checker.context, "当前已是最新版本");
        }
    }
}
