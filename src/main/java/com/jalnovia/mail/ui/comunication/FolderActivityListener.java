package com.jalnovia.mail.ui.comunication;

import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.melletix.k9.AccountStats;
import com.melletix.k9.BaseAccount;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.ActivityListener;
import com.melletix.k9.activity.FolderInfoHolder;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Folder监听类
 */

class FolderActivityListener extends ActivityListener {

    final FolderSyncController presenter;

    FolderActivityListener(final FolderSyncController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void informUserOfStatus() {
        FolderSyncController.handler.onSyncStarted();
    }

    @Override
    public void accountStatusChanged(final BaseAccount account, final AccountStats stats) {
        if (!account.equals(presenter.account) || stats == null) {
            return;
        }
        FolderSyncController.handler.onSyncStarted();
    }

    /**
     * 开始同步文件夹
     * @param account 当前账户
     */
    @Override
    public void listFoldersStarted(final Account account) {
        super.listFoldersStarted(account);
    }

    /**
     * 文件夹同步失败
     * @param account 当前账户
     * @param message
     */
    @Override
    public void listFoldersFailed(final Account account, final String message) {
        super.listFoldersFailed(account, message);
    }

    /**
     * 文件夹同步完成
     * @param account 当前账户
     */
    @Override
    public void listFoldersFinished(final Account account) {
        super.listFoldersFinished(account);
    }

    /**
     * 获取所有的文件夹信息
     * @param account 账户信息
     * @param folders 文件夹集合
     */
    @Override
    public void listFolders(Account account, List<? extends Folder> folders) {
        super.listFolders(account, folders);

        if (!account.equals(presenter.account)) {
            return;
        }

        List<FolderInfoHolder> newFolders = new LinkedList<>();
        List<FolderInfoHolder> topFolders = new LinkedList<>();

        Account.FolderMode aDisplayMode = account.getFolderDisplayMode();

        Preferences prefs = Preferences.getPreferences(presenter.context.getApplicationContext());
        for (Folder folder : folders) {
            try {
                folder.refresh(prefs);

                Folder.FolderClass fDisplayClass = folder.getDisplayClass();

                if ((aDisplayMode == Account.FolderMode.FIRST_CLASS &&
                        fDisplayClass != Folder.FolderClass.FIRST_CLASS)
                        || (aDisplayMode == Account.FolderMode.FIRST_AND_SECOND_CLASS &&
                        fDisplayClass != Folder.FolderClass.FIRST_CLASS &&
                        fDisplayClass != Folder.FolderClass.SECOND_CLASS)
                        || (aDisplayMode == Account.FolderMode.NOT_SECOND_CLASS &&
                        fDisplayClass == Folder.FolderClass.SECOND_CLASS)) {
                    continue;
                }
            } catch (MessagingException e) {
                Log.e("FolderLayoutHelper", "Couldn't get prefs to check for displayability of folder " + folder.getName(),
                        e);
            }
            FolderInfoHolder folderHolder = null;
            int position = presenter.adapter.getFolderIndex(folder.getName());
            int unreadMsgCount = 0;
            if (position >= 0)
                folderHolder = (FolderInfoHolder) presenter.adapter.getItem(position);
            if (folderHolder == null) {
                try {
                    if ("星标邮件".equals(folder.getName())) {
                        unreadMsgCount = MailQueryManager.getInstance().getFlaggedMessageCount();
                    } else {
                        unreadMsgCount = folder.getUnreadMessageCount();
                    }
                    folderHolder = new FolderInfoHolder(presenter.context, folder, presenter.account, unreadMsgCount);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    if ("星标邮件".equals(folder.getName())) {
                        unreadMsgCount = MailQueryManager.getInstance().getFlaggedMessageCount();
                    } else {
                        unreadMsgCount = folder.getUnreadMessageCount();
                    }
                    folderHolder.populate(presenter.context, folder, presenter.account, unreadMsgCount);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }

            if (folder.isInTopGroup()) {
                topFolders.add(folderHolder);
            } else {
                newFolders.add(folderHolder);
            }
        }

        Collections.sort(newFolders);
        Collections.sort(topFolders);
        // 过滤imap账户文件夹
        String type = Store.decodeStoreUri(account.getStoreUri()).type;
        if ("IMAP".equals(type)) {
            for (FolderInfoHolder folder : newFolders) {
                if (!MailAccountService.getInstance().isFilteredFolder(folder.displayName)) {
                    topFolders.add(folder);
                }
            }
        }

        String storeType = WoMailApplication.getAppPreferences().getString(account.getEmail() + "switchStroeType", "");
        if (!account.getEmail().contains("126.com") && !account.getEmail().contains("163.com") && !TextUtils.isEmpty(storeType)) {
            if ("IMAPToPOP3".equals(storeType)) {
                Iterator<FolderInfoHolder> it = topFolders.iterator();
                while (it.hasNext()) {
                    FolderInfoHolder folder = it.next();
                    if ("Draft".equals(folder.name) || "Trash".equals(folder.name) || ("Sent".equals(folder.name))) {
                        it.remove();
                    }
                }
            } else if ("POP3ToIMAP".equals(storeType)) {
                Iterator<FolderInfoHolder> it = topFolders.iterator();
                while (it.hasNext()) {
                    FolderInfoHolder folder = it.next();
                    if ("草稿箱".equals(folder.name) || "已删除".equals(folder.name) || ("已发送".equals(folder.name))) {
                        it.remove();
                    }
                }
            }
        }

        FolderSyncController.handler.postFolderList(topFolders);
    }

    @Override
    public void synchronizeMailboxStarted(final Account account, final String folder) {
        super.synchronizeMailboxStarted(account, folder);
    }

    @Override
    public void synchronizeMailboxFinished(final Account account, final String folder,
                                           final int totalMessagesInMailbox, final int numNewMessages) {

        super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
    }

    /**
     * 刷新目录
     *
     * @param account
     * @param folderName
     */
    private void refreshFolder(Account account, String folderName) {
        // 当账号不可用时，不刷新当前的文件夹
        if (account != null && folderName != null) {
            Folder localFolder = null;
            try {
                if (account.isAvailable(presenter.context)) {
                    localFolder = account.getLocalStore().getFolder(folderName);

                    final FolderInfoHolder folderHolder = presenter.adapter.getFolder(folderName);

                    if (folderHolder != null) {
                        folderHolder.populate(presenter.context, localFolder, presenter.account, localFolder.getUnreadMessageCount());
                        FolderSyncController.handler.postFolderUpdate(folderHolder);
                    }
                } else {
                    Log.i("FolderLayoutHelper", "not refreshing folder of unavailable account");
                }
            } catch (Exception e) {
                Log.e("FolderLayoutHelper", "Exception while populating folder", e);
            } finally {
                if (localFolder != null) {
                    localFolder.close();
                }
            }
        }
    }

    @Override
    public void synchronizeMailboxFailed(Account account, String folder, String message) {
        super.synchronizeMailboxFailed(account, folder, message);
        if (!account.equals(presenter.account)) {
            return;
        }
        FolderSyncController.handler.onFolderLoading(folder, false);
        FolderInfoHolder holder = presenter.adapter.getFolder(folder);
        if (holder != null) {
            holder.lastChecked = 0;
        }
    }

    @Override
    public void setPushActive(final Account account, final String folderName, final boolean enabled) {
        if (!account.equals(presenter.account)) {
            return;
        }
        FolderInfoHolder holder = presenter.adapter.getFolder(folderName);
        if (holder != null) {
            holder.pushActive = enabled;
        }
    }

    @Override
    public void messageDeleted(
            final Account account,
            final String folder,
            final Message message) {
        synchronizeMailboxRemovedMessage(account, folder, message);
    }

    @Override
    public void emptyTrashCompleted(final Account account) {
        if (!account.equals(presenter.account)) {
            return;
        }
        refreshFolder(account, presenter.account.getTrashFolderName());
    }

    @Override
    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
        if (!account.equals(presenter.account)) {
            return;
        }
        Log.e("FolderLayoutHelper", "未读邮件数：" + folderName + " " + unreadMessageCount);
        if (unreadMessageCount == 0) {
            ScreenUtil.setUnreadCount(0);
            ActivityStateRegistry.HandlerRegistry.sendMessage(24320, 0);
        }
        refreshFolder(account, folderName);
        informUserOfStatus();
    }

    @Override
    public void sendPendingMessagesCompleted(Account account) {
        super.sendPendingMessagesCompleted(account);
        if (!account.equals(presenter.account)) {
            return;
        }
        refreshFolder(account, presenter.account.getOutboxFolderName());
    }

    @Override
    public void sendPendingMessagesStarted(Account account) {
        super.sendPendingMessagesStarted(account);
    }

    @Override
    public void sendPendingMessagesFailed(Account account) {
        super.sendPendingMessagesFailed(account);
        if (!account.equals(presenter.account)) {
            return;
        }
        refreshFolder(account, presenter.account.getOutboxFolderName());
    }

    @Override
    public void accountSizeChanged(Account account, long oldSize, long newSize) {
        if (!account.equals(presenter.account)) {
            return;
        }
        FolderSyncController.handler.onProgress(oldSize, newSize);
    }

    @Override
    public void searchStats(AccountStats stats) {
        super.searchStats(stats);

        FolderInfoHolder holder = presenter.adapter.getFolder("星标邮件");
        if (holder != null)
            holder.unreadMessageCount = stats.flaggedMessageCount;
    }

}
