/*
 * Receives the login result for BackupAndRecoverActivity. On error it closes the progress dialog
 * and shows a toast. On success it uploads contacts when isBackup is set and otherwise syncs
 * contacts for the logged-in account, so one listener serves both backup and restore.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.accounts.Account;
import android.widget.Toast;

import com.jalnovia.acsdk.interfaces.OnLoginListener;

class LoginListener implements OnLoginListener {
    final BackupAndRecoverActivity backupActivity;

    LoginListener(BackupAndRecoverActivity activity) {
        backupActivity = activity;
    }

    @Override
    public void onError(String errorMsg) {
        backupActivity.progressDialog.dismiss();
        Toast.makeText(backupActivity, "服务器异常请稍后再试。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Account account) {
        if (backupActivity.isBackup) {
            backupActivity.uploadContacts();
        } else {
            backupActivity.syncAccountContacts(account);
        }
    }
}
