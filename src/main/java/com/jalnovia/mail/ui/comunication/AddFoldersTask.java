/*
 * Rebuilds the folder handler's adapter list from a fetched list of FolderInfoHolder objects.
 * Folders the adapter recognises as special by display name keep their special index. Other
 * folders are kept only if the name is non-null, non-empty and free of "Womail", and all of them
 * get the adapter's special-folder count as their index. The handler sorts both lists together,
 * the result replaces the adapter's folders, and an adapter refresh is requested.
 */
package com.jalnovia.mail.ui.comunication;

import android.util.Log;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.activity.FolderInfoHolder;

import java.util.ArrayList;
import java.util.List;

class AddFoldersTask implements Runnable {
    final FolderSyncController.FolderHandler owner;
    final List folders;

    AddFoldersTask(final FolderSyncController.FolderHandler owner, final List folders) {
        super();
        this.owner = owner;
        this.folders = folders;
    }


    @Override
    public void run() {
        // Without an adapter there is nowhere to put the folders, so the run ends after logging.
        if(owner.adapterRef==null||owner.adapterRef.get()==null){
            Log.e("FolderLayoutHelper", "the mAdapter is null....");
            return;
        }
        owner.adapterRef.get().getFolders().clear();
        // Every custom folder is recorded with this same index.
        int index=owner.adapterRef.get().getSpecialFolderCount();
        List<FolderInfoHolder> newFolderList = new ArrayList();
        List<Integer> indexesList = new ArrayList();
        for (int i = 0; i < folders.size(); i++) {
            FolderInfoHolder folder = (FolderInfoHolder) folders.get(i);
            if(owner.adapterRef.get().getSpecialIndex(folder.displayName)!=-1){
                // 特殊文件
                newFolderList.add(folder);
                indexesList.add(owner.adapterRef.get().getSpecialIndex(folder.displayName));
            }else{
                if(folder.displayName != null  && !folder.displayName.contains("Womail") && !"".equals(folder.displayName)) {
                    // 用户自定义的文件
                    int nextIndex = index + 1;
                    newFolderList.add(folder);
                    indexesList.add(index);
                }
            }
        }
        // indexesList and newFolderList stay parallel, one index per folder, so sortFolders can
        // reorder them together; with no folders kept the range is 0 to -1.
        owner.sortFolders(indexesList,newFolderList, 0, indexesList.size() - 1);
        for (FolderInfoHolder info : newFolderList) {
            NetworkUtils.logDebug(true, "FolderLayoutHelper newFolders info=" + info);
            owner.adapterRef.get().getFolders().add(info);
        }
        FolderSyncController.handler.notifyAdapterLater();

    }
}
