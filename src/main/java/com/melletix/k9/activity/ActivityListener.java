package com.melletix.k9.activity;

import com.melletix.k9.Account;
import com.melletix.k9.AccountStats;
import com.melletix.k9.controller.MessagingListener;

/**
 * A listener for screens that show what the controller is doing: each change of the folder
 * list, folder check or sending state calls informUserOfStatus.
 */
public class ActivityListener extends MessagingListener {

    /** The state changed; screens refresh their progress display here. */
    public void informUserOfStatus() {
    }

    @Override
    public void listFoldersStarted(Account account) {
        informUserOfStatus();
    }

    @Override
    public void listFoldersFailed(Account account, String message) {
        informUserOfStatus();
    }

    @Override
    public void listFoldersFinished(Account account) {
        informUserOfStatus();
    }

    @Override
    public void synchronizeMailboxStarted(Account account, String folder) {
        informUserOfStatus();
    }

    @Override
    public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox,
            int numNewMessages) {
        informUserOfStatus();
    }

    @Override
    public void synchronizeMailboxFailed(Account account, String folder, String message) {
        informUserOfStatus();
    }

    @Override
    public void sendPendingMessagesStarted(Account account) {
        informUserOfStatus();
    }

    @Override
    public void sendPendingMessagesCompleted(Account account) {
        informUserOfStatus();
    }

    @Override
    public void sendPendingMessagesFailed(Account account) {
        informUserOfStatus();
    }

    @Override
    public void searchStats(AccountStats stats) {
        informUserOfStatus();
    }
}
