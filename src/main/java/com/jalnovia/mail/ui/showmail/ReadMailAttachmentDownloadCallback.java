/*
 * Opens a file browser to save an attachment and records the requesting attachment view on the
 * activity, so the browser callback can later write that view's file.
 */
package com.jalnovia.mail.ui.showmail;

import com.melletix.k9.helper.FileBrowserHelper;

class ReadMailAttachmentDownloadCallback implements AttachmentsView.AttachmentFileDownloadCallback {
    ReadMailAttachmentDownloadCallback(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
        // The callback gets this instance so it can reach the activity's stored view.
        callback = new ReadMailFileBrowserCallback(this);
    }

    final ReadMailActivity activity;

    /**
     * One callback serves every showFileBrowser call, and only the latest view is kept.
     */
    final FileBrowserHelper.FileBrowserFailOverCallback callback;

    /**
     * attachmentTmpStore is set right after the browser opens. onPathEntered in
     * ReadMailFileBrowserCallback writes through it.
     */
    public void showFileBrowser(AttachmentsView view) {

        FileBrowserHelper.getInstance().showFileBrowserActivity(activity, null,
                ReadMailActivity.REQUEST_SAVE_ATTACHMENT, callback);

        activity.attachmentTmpStore = view;
    }
}
