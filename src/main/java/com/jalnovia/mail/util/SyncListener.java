package com.jalnovia.mail.util;

/**
 * Told by SyncManager what a sync of the collected mailboxes found, on the main thread.
 */
public interface SyncListener {
    /** The server no longer collects the mailbox into the user's account. */
    void onAccountRemoved(String email);

    /** The sync has ended; success false when the server's list could not be had. */
    void onSyncFinished(boolean success);
}
