/*
 * Moves folder-listing events onto the main thread. progress and newFolders may be called from any
 * thread and only post a message. handleMessage then shows or hides the progress spinner, or it
 * refills the chooser's adapter, reapplies the typed filter and selects the chosen folder.
 */
package com.jalnovia.mail.wo.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Brings the folder listing's progress and results to the chooser's screen, on the main thread.
 */
public class FolderListHandler extends Handler {
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_NEW_FOLDERS = 2;

    private final ChooseFolder activity;

    public FolderListHandler(ChooseFolder activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void progress(boolean progress) {
        // The boolean travels as arg1: 1 for true, 0 for false.
        obtainMessage(MSG_PROGRESS, progress ? 1 : 0, 0).sendToTarget();
    }

    public void newFolders(List<String> folderNames) {
        obtainMessage(MSG_NEW_FOLDERS, folderNames).sendToTarget();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PROGRESS) {
            activity.setProgressBarIndeterminateVisibility(msg.arg1 != 0);
        } else if (msg.what == MSG_NEW_FOLDERS) {
            List<String> folderNames = (List<String>) msg.obj;
            // Notifying is turned off so that clear and addAll don't each refresh the list; the
            // single notifyDataSetChanged below does the refresh.
            activity.folderAdapter.setNotifyOnChange(false);
            activity.folderAdapter.clear();
            // The filter is invalidated next, so its next filtering takes this new list instead of
            // the items it took before.
            activity.folderAdapter.addAll(folderNames);
            ((ListFilter<String>) activity.folderAdapter.getFilter()).invalidate();
            activity.folderAdapter.notifyDataSetChanged();
            // Reapplied with the stored text so that a filter typed before the list came still
            // holds; with "in" typed, only names holding "in" in any case stay.
            if (activity.filterText != null) {
                activity.folderAdapter.getFilter().filter(activity.filterText);
            }
            // The index is taken in the full, unfiltered list handed in; it is -1 when the chosen
            // folder is absent, and then nothing is selected.
            int selected = folderNames.indexOf(activity.selectedFolder);
            if (selected >= 0) {
                activity.getListView().setSelection(selected);
            }
        }
    }
}
