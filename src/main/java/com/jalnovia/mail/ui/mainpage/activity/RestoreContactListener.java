/*
 * Receives the result of syncing contacts back from the server for BackupAndRecoverActivity. Both
 * outcomes close the progress dialog. An error is logged and shown as a short toast, while success
 * shows a long toast and ignores the three contact lists it receives.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.util.Log;
import android.widget.Toast;

import com.jalnovia.acsdk.interfaces.OnSyncContactListener;
import com.jalnovia.acsdk.model.ContactInfo;

import java.util.List;

class RestoreContactListener implements OnSyncContactListener {
    final BackupAndRecoverActivity backupActivity;

    RestoreContactListener(BackupAndRecoverActivity activity) {
        backupActivity = activity;
    }

    @Override
    public void onError(String errorMsg) {
        Log.i("contactSDK", "syncdError:" + errorMsg);
        backupActivity.progressDialog.dismiss();
        Toast.makeText(backupActivity, "恢复数据错误请重新尝试一下。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(List<ContactInfo> contacts, List<ContactInfo> insertContacts, List<ContactInfo> deleteContacts) {
        backupActivity.progressDialog.dismiss();
        Toast.makeText(backupActivity, "恢复成功。", Toast.LENGTH_LONG).show();
    }
}
