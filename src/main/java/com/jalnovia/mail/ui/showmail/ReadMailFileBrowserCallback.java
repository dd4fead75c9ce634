/*
 * Reacts to the file browser used for attachment downloads: cancelling does nothing, and entering
 * a path writes the activity's attachmentTmpStore without passing that path on.
 */
package com.jalnovia.mail.ui.showmail;

import com.melletix.k9.helper.FileBrowserHelper;

class ReadMailFileBrowserCallback implements FileBrowserHelper.FileBrowserFailOverCallback {
    ReadMailFileBrowserCallback(ReadMailAttachmentDownloadCallback parent) {
        this.parent = parent;
    }

    final ReadMailAttachmentDownloadCallback parent;

    public void onCancel() {

    }

    public void onPathEntered(String path) {
        parent.activity.attachmentTmpStore.writeFile();
    }
}
