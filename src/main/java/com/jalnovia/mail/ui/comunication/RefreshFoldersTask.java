/*
 * Runnable that prints a folder refresh message and sends code 20020 with the value 0 through
 * ActivityStateRegistry.ActionLogger.sendMessage.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class RefreshFoldersTask implements Runnable {

    final FolderSyncController.FolderHandler owner;

    RefreshFoldersTask(final FolderSyncController.FolderHandler owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void run() {
        System.out.println("刷新文件夹");
        int flg = 0;
        ActivityStateRegistry.ActionLogger.sendMessage(20020, flg);
    }
}
