/*
 * Turns a folder into the fields a folder list displays. populate fills the name, the unread count
 * and a label, using localized labels for the account's inbox and outbox, and reads the last check
 * time from local folders. Holders sort with the inbox first, then by label ignoring case, and two
 * holders are equal when their folder names match.
 */
package com.melletix.k9.activity;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.R;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.local.LocalFolder;

/**
 * What a folder list shows of a folder. The inbox sorts first, the others by display name.
 */
public class FolderInfoHolder implements Comparable<FolderInfoHolder> {
    public String name;
    public String displayName;
    public long lastChecked;
    public int unreadMessageCount;
    public boolean loading;
    public boolean pushActive;
    private boolean mInbox;

    public FolderInfoHolder(Context context, Folder folder, Account account, int unreadCount) {
        populate(context, folder, account, unreadCount);
    }

    /**
     * This can be called again on an existing holder to refresh it. Fields not set here, such as
     * loading and pushActive, keep their values.
     */
    public void populate(Context context, Folder folder, Account account, int unreadCount) {
        name = folder.getName();
        unreadMessageCount = unreadCount;
        mInbox = name.equals(account.getInboxFolderName());
        if (mInbox) {
            displayName = context.getString(R.string.k9_special_mailbox_name_inbox);
        } else if (name.equals(account.getOutboxFolderName())) {
            displayName = context.getString(R.string.k9_special_mailbox_name_outbox);
        } else {
            displayName = name;
        }
        // Only local folders carry a check time. For other folders lastChecked keeps its previous
        // value, which is 0 on a new holder, and a failed read also gives 0.
        if (folder instanceof LocalFolder) {
            try {
                lastChecked = ((LocalFolder) folder).getLastChecked();
            } catch (MessagingException e) {
                lastChecked = 0;
            }
        }
    }

    @Override
    public int compareTo(FolderInfoHolder other) {
        // Example: comparing the inbox with "Archive" gives -1, so the inbox comes first whatever
        // its label says.
        if (mInbox != other.mInbox) {
            return mInbox ? -1 : 1;
        }
        return displayName.compareToIgnoreCase(other.displayName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderInfoHolder && name.equals(((FolderInfoHolder) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
