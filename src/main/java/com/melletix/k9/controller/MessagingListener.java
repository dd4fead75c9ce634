/*
 * Callback hooks a controller calls to report its work on accounts, folders, messages, attachments
 * and outgoing mail. The hook names pair a started call with finished and failed calls for several
 * operations: listing folders, synchronizing a mailbox, loading a message for viewing, loading an
 * attachment and sending pending messages. The class has no fields, so a subclass adds whatever
 * state it needs to follow an operation across these calls.
 */
package com.melletix.k9.controller;

import com.melletix.k9.Account;
import com.melletix.k9.AccountStats;
import com.melletix.k9.BaseAccount;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;

import java.util.List;

/**
 * Progress of the MessagingController's work. Every method does nothing here; listeners
 * override those they follow. Calls come from the controller's threads.
 */
public class MessagingListener {

    /**
     * Takes the wider BaseAccount, unlike the other account hooks, which take Account.
     */
    public void accountStatusChanged(BaseAccount account, AccountStats stats) {
    }

    /**
     * Both sizes arrive, so a listener can work out the change without remembering the last size.
     */
    public void accountSizeChanged(Account account, long oldSize, long newSize) {
    }

    public void listFoldersStarted(Account account) {
    }

    /**
     * The wildcard lets callers pass a list of any Folder subtype; an override can read from it
     * but cannot add to it.
     */
    public void listFolders(Account account, List<? extends Folder> folders) {
    }

    public void listFoldersFinished(Account account) {
    }

    public void listFoldersFailed(Account account, String message) {
    }

    public void synchronizeMailboxStarted(Account account, String folder) {
    }

    public void synchronizeMailboxRemovedMessage(Account account, String folder, Message message) {
    }

    public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox,
            int numNewMessages) {
    }

    public void synchronizeMailboxFailed(Account account, String folder, String message) {
    }

    public void loadMessageForViewStarted(Account account, String folder, String uid) {
    }

    public void loadMessageForViewHeadersAvailable(Account account, String folder, String uid, Message message) {
    }

    public void loadMessageForViewBodyAvailable(Account account, String folder, String uid, Message message) {
    }

    public void loadMessageForViewFinished(Account account, String folder, String uid, Message message) {
    }

    /**
     * The failure comes as a Throwable here, unlike listFoldersFailed and
     * synchronizeMailboxFailed, which get a string.
     */
    public void loadMessageForViewFailed(Account account, String folder, String uid, Throwable t) {
    }

    public void loadAttachmentStarted(Account account, Message message, Part part, Object tag,
            boolean requiresDownload) {
    }

    public void loadAttachmentFinished(Account account, Message message, Part part, Object tag) {
    }

    public void loadAttachmentFailed(Account account, Message message, Part part, Object tag, String reason) {
    }

    public void setPushActive(Account account, String folderName, boolean enabled) {
    }

    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
    }

    public void messageDeleted(Account account, String folder, Message message) {
    }

    public void emptyTrashCompleted(Account account) {
    }

    /**
     * Gets only the stats, with no account parameter.
     */
    public void searchStats(AccountStats stats) {
    }

    public void sendPendingMessagesStarted(Account account) {
    }

    public void sendPendingMessagesCompleted(Account account) {
    }

    public void sendPendingMessagesFailed(Account account) {
    }

    /** The messages handed to messageSendCallBack went out. */
    public void sendingMessagesFinished(Account account) {
    }

    /** The messages handed to messageSendCallBack could not be sent. */
    public void sendMailFailed() {
    }
}
