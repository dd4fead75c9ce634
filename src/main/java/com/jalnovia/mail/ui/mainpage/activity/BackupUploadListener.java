/*
 * Receives the result of uploading local contacts for backup. It closes the activity's progress
 * dialog and tells the user by toast whether the upload succeeded.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.util.Log;
import android.widget.Toast;

import com.jalnovia.acsdk.interfaces.OnUploadLocalContactsListener;
import com.jalnovia.acsdk.model.ContactInfo;

import java.util.List;

class BackupUploadListener implements OnUploadLocalContactsListener {
    /**
     * Activity that owns the progress dialog shown while the upload runs.
     */
    final BackupAndRecoverActivity activity;

    BackupUploadListener(BackupAndRecoverActivity backupAndRecoverActivity) {
        this.activity = backupAndRecoverActivity;
    }

    @Override // com.jalnovia.acsdk.interfaces.OnUploadLocalContactsListener
    public void onSuccess(List<ContactInfo> phoneContacts, List<ContactInfo> cloudContacts, List<ContactInfo> sameContacts) {
        // The dialog is dismissed first in both callbacks, so the waiting indicator goes away
        // whatever the outcome.
        this.activity.progressDialog.dismiss();
        // The three contact lists are not used.
        Toast.makeText(this.activity, "上传成功。", Toast.LENGTH_LONG).show();
    }

    @Override // com.jalnovia.acsdk.interfaces.OnUploadLocalContactsListener
    public void onError(String error) {
        Log.i("contactSDK", "uploadError:" + error);
        this.activity.progressDialog.dismiss();
        // The error text goes only to the log.
        Toast.makeText(this.activity, "上传失败请重新尝试一下。", Toast.LENGTH_SHORT).show();
    }
}
