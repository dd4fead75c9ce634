package com.melletix.k9.mail;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * A message of a folder: its uid there, its flags, and the header fields and body of a Part.
 */
public abstract class Message implements Part {

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);
    protected Date mInternalDate;
    protected Folder mFolder;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public Date getInternalDate() {
        return mInternalDate;
    }

    public void setInternalDate(Date internalDate) {
        mInternalDate = internalDate;
    }

    /** A copy of the flags that are set. */
    public Set<Flag> getFlags() {
        Set<Flag> flags = EnumSet.noneOf(Flag.class);
        flags.addAll(mFlags);
        return flags;
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    public void setFlag(Flag flag, boolean set) throws MessagingException {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public void setFlags(Set<Flag> flags, boolean set) throws MessagingException {
        for (Flag flag : flags) {
            setFlag(flag, set);
        }
    }

    public abstract String getSubject();

    public abstract void setSubject(String subject) throws MessagingException;

    public abstract Date getSentDate();

    public abstract Address[] getFrom();

    public abstract void setFrom(Address from);

    public abstract Address[] getRecipients(RecipientType type) throws MessagingException;

    public abstract void setRecipients(RecipientType type, Address[] addresses);

    public abstract String getMessageId();

    /** The start of the message text, for lists; null when there is no text. */
    public abstract String getPreview();

    public abstract boolean hasAttachments();

    @Override
    public abstract Message clone();
}
