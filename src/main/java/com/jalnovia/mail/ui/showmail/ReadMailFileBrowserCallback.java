package com.jalnovia.mail.ui.showmail;

import com.melletix.k9.helper.FileBrowserHelper;

class ReadMailFileBrowserCallback implements FileBrowserHelper.FileBrowserFailOverCallback {
    ReadMailFileBrowserCallback(ReadMailActivity$4 readMailActivity$4) {
        this.parent = readMailActivity$4;
    }

    final ReadMailActivity$4 parent;

    public void onCancel() {

    }

    /**
     * The entered path is not used here. writeFile goes to the stored attachment view.
     */
    public void onPathEntered(String path) {
        parent.activity.attachmentTmpStore.writeFile();
    }
}
