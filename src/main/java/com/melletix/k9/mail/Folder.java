package com.melletix.k9.mail;

import com.melletix.k9.Preferences;

import java.util.List;
import java.util.Set;

/**
 * A mail folder, local or on a server.
 */
public abstract class Folder {
    public static final int OPEN_MODE_RW = 0;
    public static final int OPEN_MODE_RO = 1;

    /**
     * Display classes of local folders; the account's folder mode shows some classes only. The
     * last three name the classes that a folder list shows.
     */
    public enum FolderClass {
        NO_CLASS, FIRST_CLASS, SECOND_CLASS, FIRST_AND_SECOND_CLASS, NOT_SECOND_CLASS, ALL
    }

    public abstract String getName();

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean exists() throws MessagingException;

    public abstract boolean create() throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    /** The message with this uid, or null. */
    public abstract Message getMessage(String uid) throws MessagingException;

    public abstract void appendMessages(List<? extends Message> messages) throws MessagingException;

    public abstract void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value)
            throws MessagingException;

    /** Reloads the folder's settings; only local folders have any. */
    public void refresh(Preferences preferences) throws MessagingException {
    }

    public FolderClass getDisplayClass() {
        return FolderClass.NO_CLASS;
    }

    public boolean isInTopGroup() {
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }
}
