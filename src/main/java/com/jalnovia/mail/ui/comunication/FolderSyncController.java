/*
 * Loads an account's folder list through MessagingController, shows it in a DrawerAccountAdapter,
 * and switches the current folder when one is picked. The constructor builds a
 * FolderActivityListener around this controller and a FolderHandler that holds weak references to
 * the adapter and the Activity. The handler's post methods move folder results onto the UI thread,
 * sort them and pass them to the adapter. register and unregister add the listener to
 * MessagingController and remove it again.
 */
package com.jalnovia.mail.ui.comunication;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.adapter.DrawerAccountAdapter;
import com.melletix.k9.Account;
import com.melletix.k9.activity.ActivityListener;
import com.melletix.k9.activity.FolderInfoHolder;
import com.melletix.k9.controller.MessagingController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FolderSyncController {
    private ActivityListener listener;
    Context context;
    DrawerAccountAdapter adapter;
    Account account;
    /**
     * Static and reassigned by every constructor, so it always holds the adapter and activity of
     * the most recently built controller.
     */
    static FolderHandler handler;//用于文件夹更新的界面刷新  使用弱引用
    private int loadedCount = 0;
    private LoggingDataSetObserver observer;

    static class FolderHandler extends Handler {
        /**
         * Weak references let the adapter and activity be collected while messages or tasks are
         * still queued, so every use checks get() for null first.
         */
        WeakReference<DrawerAccountAdapter> adapterRef;
        private WeakReference<Activity> activityRef;

        public FolderHandler(DrawerAccountAdapter adapter, Activity activity) {
            adapterRef = new WeakReference<DrawerAccountAdapter>(adapter);
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // Only message code 0 refreshes the adapter; other codes are ignored.
            switch (message.what) {
                case 0:
                    DrawerAccountAdapter current = adapterRef != null ? adapterRef.get() : null;
                    if (current != null) current.notifyDataSetChanged();
                    break;
            }
        }

        public void onSyncStarted() {
        }

        public void postFolderUpdate(FolderInfoHolder folder) {
            notifyAdapterLater();
        }

        public void postFolderList(final List<FolderInfoHolder> folders) {
            // Returns silently once the activity is gone; otherwise the sort and setFolders run on
            // the UI thread.
            Activity activity = activityRef.get();
            if (activity == null) return;
            activity.runOnUiThread(new AddFoldersTask(folders));
        }

        private class AddFoldersTask implements Runnable {

            private final List<FolderInfoHolder> folders;

            public AddFoldersTask(List<FolderInfoHolder> folders) {
                this.folders = folders;
            }

            @Override
            public void run() {
                // Keys 0..n-1 are the incoming positions; the sort moves each folder together with
                // its key.
                List<Integer> indexList = new ArrayList<Integer>();
                for (int i = 0; i < folders.size(); i++) {
                    indexList.add(i);
                }
                // An empty list gives the range 0..-1, so nothing is sorted; the list passed in is
                // reordered in place, not copied.
                sortFolders(indexList, folders, 0, folders.size() - 1);
                DrawerAccountAdapter current = adapterRef.get();
                if (current != null) current.setFolders(folders);

            }
        }

        /**
         * 文件夹排序
         *
         * @param folders 文件夹List
         */
        public int partition(List<Integer> indexList, List<FolderInfoHolder> folders, int leftIndex, int rightIndex) {
            int i, j;
            i = leftIndex;
            j = rightIndex;
            // The pivot is the key and the folder at leftIndex, both taken by position so that the
            // two lists stay paired.
            int pivot = indexList.get(i);
            FolderInfoHolder pivotfolder = folders.get(i);
            //需要在这先调整Array,将比选定的枢纽temp小的交换到左边,比tmps大的放到右边
            while (i < j) {
                // j walks left past keys that are not below the pivot, and the element found there
                // fills slot i in both lists.
                while (i < j && indexList.get(j) >= pivot) {
                    j--;
                }
                int nextData = indexList.get(j);
                indexList.remove(i);
                indexList.add(nextData);
                indexList.add(i, nextData);
                FolderInfoHolder next = folders.get(j);
                folders.remove(i);
                folders.add(i, next);
                // i then walks right past keys that are not above the pivot, and that element
                // fills slot j in both lists.
                while (i < j && indexList.get(i) <= pivot) {
                    i++;
                }
                int preData = indexList.get(i);
                indexList.remove(j);
                indexList.add(j, preData);
                FolderInfoHolder pre = folders.get(i);
                folders.remove(j);
                folders.add(j, pre);
            }
            // Once i meets j, the saved pivot key and folder are written into that slot, which is
            // returned as the split point.
            indexList.remove(i);
            indexList.add(i, pivot);
            folders.remove(i);
            folders.add(i, pivotfolder);
            return i;
        }

        /**
         * 对数组arry中,从leftIndex至rightIndex的元素进行排列
         */
        public void sortFolders(List<Integer> indexList, List<FolderInfoHolder> folders, int leftIndex, int rightIndex) {
            // Ranges with fewer than two elements end the recursion.
            if (leftIndex < rightIndex) {
                int middle = partition(indexList, folders, leftIndex, rightIndex);
                sortFolders(indexList, folders, leftIndex, middle - 1);
                sortFolders(indexList, folders, middle + 1, rightIndex);
            }
        }

        public void onProgress(long progress, long max) {
        }

        public void onFolderLoading(String folder, boolean loading) {
            Log.e("", "folder loading...");
        }

        /**
         * The refresh goes through runOnUiThread, so this can be called from any thread.
         */
        public void notifyAdapterLater() {
            Activity activity = activityRef.get();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DrawerAccountAdapter current = adapterRef.get();
                    if (current != null) current.notifyDataSetChanged();
                }

            });
        }
    }


    public FolderSyncController(Context context, Account account, BaseAdapter adapter) {
        listener = new FolderActivityListener(this);
        this.context = context;
        // The adapter must be a DrawerAccountAdapter and the context an Activity, or these casts
        // throw ClassCastException.
        this.adapter = (DrawerAccountAdapter) adapter;
        handler = new FolderHandler(this.adapter, (Activity) this.context);
        observer = new LoggingDataSetObserver() ;
        this.account = account ;
    }



    public void loadFolders() {
        // With no account given, falls back to the account whose uuid is current in
        // MailAccountService.
        if (account == null) {
            account = MailAccountService.getInstance().getAccountByUuid(MailAccountService.getInstance().getCurrentUuid());
        }
        MessagingController.getInstance(WoMailApplication.getInstance())
                .listFolders(account, false, listener);
        MessagingController.getInstance(((Activity) context).getApplication())
                .notifyAccountCancel(context, account);
    }

    public void selectFolder(int index) {
        // Out-of-range indices and null entries return early and leave the current folder
        // unchanged.
        if (index < 0 || index >= adapter.getFolders().size()) return;
        if (adapter.getFolders().get(index) == null) return;
        String name = adapter.getFolders().get(index).name;
        // The test is exact and case-sensitive, so any folder other than INBOX posts code 24320
        // before the switch.
        if (!name.equals("INBOX"))
            ActivityStateRegistry.HandlerRegistry.post(24320, 0);
        // The new current folder is stored before the adapter is told to redraw, and then a sync
        // of that folder is requested with null listener arguments.
        MailAccountService.getInstance().setCurrentFolder(name);
        adapter.notifyDataSetChanged();
        MessagingController.getInstance(
                WoMailApplication.getInstance()).synchronizeMailbox(account,
                name, null, null);

        ActivityStateRegistry.ActionLogger.post(20019, 0);
    }

    public void unregister() {
        MessagingController.getInstance(WoMailApplication.getInstance()).removeListener(listener);
    }

    public void register() {
        MessagingController.getInstance(WoMailApplication.getInstance()).addListener(listener);
    }
}
