/*
 * Wraps one JavaMail folder of the account's IMAP or POP3 server, opened on a logged-in connection
 * of its own from RemoteStore.connect and kept until close. Messages are addressed by uid strings:
 * the numeric IMAP UID as text, or the POP3 UIDL, which find maps back to JavaMail messages
 * through an index built once per open. Listing and fetching copy server flags into the app's Flag
 * values, while setFlags, appendMessages and moveMessages map them back, with FORWARDED carried as
 * a keyword. Operations that work on messages need open to have been called first and fail with a
 * MessagingException otherwise; exists and create use a connection of their own.
 */
package com.melletix.k9.mail.store;

import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSession;
import com.melletix.k9.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Session;
import javax.mail.UIDFolder;

import com.sun.mail.pop3.POP3Folder;

/**
 * A folder on the server. Messages are known by their uid: the IMAP UID, or the POP3 UIDL.
 * POP3 keeps no flags but DELETED, which takes effect when the folder is closed.
 */
public class RemoteFolder extends Folder {
    /**
     * Server keyword standing in for Flag.FORWARDED, since JavaMail's Flags.Flag has no forwarded
     * flag; read in copyFlags and written in toFlags.
     */
    private static final String FORWARDED_KEYWORD = "$Forwarded";

    private final RemoteStore mStore;
    private final String mName;
    /**
     * Connection and folder are both set by open and both cleared by close; a non-null mFolder is
     * what marks this object as open.
     */
    private javax.mail.Store mConnection;
    private javax.mail.Folder mFolder;
    /**
     * Set once a POP3 setFlags call marks messages deleted; close hands it to JavaMail's close so
     * the deletions take effect, then resets it.
     */
    private boolean mExpungeOnClose;
    /** POP3 knows messages by number only: the open folder's messages by uid, made once. */
    private Map<String, javax.mail.Message> mPop3Index;

    RemoteFolder(RemoteStore store, String name) {
        mStore = store;
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void open(int mode) throws MessagingException {
        // Already open: returns at once and keeps the mode it was first opened with.
        if (mFolder != null) {
            return;
        }
        // Each open logs in anew; the connection belongs to this folder and is closed in close, or
        // below when opening fails.
        mConnection = mStore.connect();
        try {
            mFolder = mConnection.getFolder(mName);
            mFolder.open(mode == OPEN_MODE_RO ? javax.mail.Folder.READ_ONLY : javax.mail.Folder.READ_WRITE);
        } catch (javax.mail.MessagingException e) {
            // Reset so the folder counts as closed and a later open tries again instead of
            // returning early.
            mFolder = null;
            RemoteStore.closeQuietly(mConnection);
            throw ServerSession.failure("Can't open folder " + mName, e);
        }
    }

    @Override
    public void close() {
        if (mFolder != null) {
            try {
                // With true, JavaMail expunges the messages flagged DELETED while closing; for
                // POP3 this is how deletions reach the server.
                mFolder.close(mExpungeOnClose);
            } catch (javax.mail.MessagingException e) {
                // The connection is closed below either way.
            }
            RemoteStore.closeQuietly(mConnection);
        }
        // Fields are reset even when the folder was not open, so the next open starts fresh and
        // the POP3 index is rebuilt.
        mFolder = null;
        mConnection = null;
        mExpungeOnClose = false;
        mPop3Index = null;
    }

    /**
     * Guard used by the operations that need an open folder; turns the closed state into a
     * MessagingException.
     */
    private javax.mail.Folder folder() throws MessagingException {
        if (mFolder == null) {
            throw new MessagingException("Folder " + mName + " is not open");
        }
        return mFolder;
    }

    @Override
    public boolean exists() throws MessagingException {
        // Uses a short-lived connection of its own, so it answers whether or not this folder is
        // open.
        javax.mail.Store connection = mStore.connect();
        try {
            return connection.getFolder(mName).exists();
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't check folder " + mName, e);
        } finally {
            RemoteStore.closeQuietly(connection);
        }
    }

    @Override
    public boolean create() throws MessagingException {
        javax.mail.Store connection = mStore.connect();
        try {
            javax.mail.Folder folder = connection.getFolder(mName);
            // Returns true at once when the folder is already there; otherwise returns JavaMail's
            // create result.
            return folder.exists() || folder.create(javax.mail.Folder.HOLDS_MESSAGES);
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't create folder " + mName, e);
        } finally {
            RemoteStore.closeQuietly(connection);
        }
    }

    @Override
    public int getMessageCount() throws MessagingException {
        try {
            return folder().getMessageCount();
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't count messages", e);
        }
    }

    /** The unread count; -1 for POP3, which keeps no read state. */
    @Override
    public int getUnreadMessageCount() throws MessagingException {
        // Checked before folder(), so POP3 returns -1 even while the folder is closed.
        if (!mStore.isImap()) {
            return -1;
        }
        try {
            return folder().getUnreadMessageCount();
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't count messages", e);
        }
    }

    /**
     * The newest messages, up to limit (all when limit is 0): uid, flags, size and arrival date,
     * without content.
     */
    public List<RemoteMessage> getMessages(int limit) throws MessagingException {
        List<RemoteMessage> messages = new ArrayList<RemoteMessage>();
        try {
            javax.mail.Folder folder = folder();
            int count = folder.getMessageCount();
            // An empty folder returns before getMessages(start, count) would be asked for the
            // range 1 to 0.
            if (count == 0) {
                return messages;
            }
            // Message numbers run from 1 to count and the last limit of them are taken: count 10
            // with limit 3 gives start 8 (messages 8 to 10), while limit 20 gives max(1, -9) = 1,
            // so every message.
            int start = limit > 0 ? Math.max(1, count - limit + 1) : 1;
            javax.mail.Message[] list = folder.getMessages(start, count);
            // One batched fetch of uid, flags and size instead of a server round trip per message;
            // ENVELOPE is asked of IMAP only.
            FetchProfile profile = new FetchProfile();
            profile.add(UIDFolder.FetchProfileItem.UID);
            profile.add(FetchProfile.Item.FLAGS);
            profile.add(FetchProfile.Item.SIZE);
            if (mStore.isImap()) {
                profile.add(FetchProfile.Item.ENVELOPE);
            }
            folder.fetch(list, profile);
            for (javax.mail.Message source : list) {
                RemoteMessage message = new RemoteMessage(uidOf(source), source.getSize());
                copyFlags(source, message);
                message.setInternalDate(source.getReceivedDate());
                messages.add(message);
            }
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't list messages", e);
        }
        return messages;
    }

    /** The uids of all messages of the folder. */
    public Set<String> getUids() throws MessagingException {
        Set<String> uids = new java.util.HashSet<String>();
        try {
            // Fetches only the UIDs, in one batch over every message of the folder.
            javax.mail.Message[] all = folder().getMessages();
            FetchProfile profile = new FetchProfile();
            profile.add(UIDFolder.FetchProfileItem.UID);
            folder().fetch(all, profile);
            for (javax.mail.Message message : all) {
                uids.add(uidOf(message));
            }
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't list messages", e);
        }
        return uids;
    }

    /** The message with its headers and, when full, its whole content; null when it is gone. */
    public MimeMessage fetch(String uid, boolean full) throws MessagingException {
        try {
            // null when the uid is unknown here, such as a non-numeric uid on IMAP or one missing
            // from the POP3 index.
            javax.mail.Message source = find(uid);
            if (source == null) {
                return null;
            }
            // full decides whether the content is copied along with the headers.
            MimeMessage message = MimeMessage.fromJavaMail(source, full);
            message.setUid(uid);
            message.setInternalDate(source.getReceivedDate());
            copyFlags(source, message);
            return message;
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't fetch message " + uid, e);
        }
    }

    @Override
    public Message getMessage(String uid) throws MessagingException {
        return fetch(uid, true);
    }

    private String uidOf(javax.mail.Message message) throws javax.mail.MessagingException {
        // IMAP folders implement UIDFolder and give a long UID, turned into text; any other folder
        // is cast to POP3Folder, whose UID is already a string.
        if (mFolder instanceof UIDFolder) {
            return String.valueOf(((UIDFolder) mFolder).getUID(message));
        }
        return ((POP3Folder) mFolder).getUID(message);
    }

    private javax.mail.Message find(String uid) throws MessagingException, javax.mail.MessagingException {
        javax.mail.Folder folder = folder();
        if (folder instanceof UIDFolder) {
            try {
                // A uid that is not a number, such as a K9LOCAL: uid, can't match a server UID and
                // gives null.
                return ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // POP3 has no lookup by uid, so the first lookup after open fetches every UIDL once and
        // keeps the map until close; later lookups are map reads.
        if (mPop3Index == null) {
            mPop3Index = new HashMap<String, javax.mail.Message>();
            javax.mail.Message[] all = folder.getMessages();
            FetchProfile profile = new FetchProfile();
            profile.add(UIDFolder.FetchProfileItem.UID);
            folder.fetch(all, profile);
            for (javax.mail.Message message : all) {
                mPop3Index.put(uidOf(message), message);
            }
        }
        return mPop3Index.get(uid);
    }

    /**
     * Messages no longer on the server are left out, so the result can be shorter than the input,
     * or empty.
     */
    private List<javax.mail.Message> findAll(List<? extends Message> messages) throws MessagingException {
        List<javax.mail.Message> found = new ArrayList<javax.mail.Message>();
        try {
            for (Message message : messages) {
                javax.mail.Message source = find(message.getUid());
                if (source != null) {
                    found.add(source);
                }
            }
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't find messages", e);
        }
        return found;
    }

    /**
     * Each of the five app flags is set to true or false, so the target mirrors the server even
     * where it had flags set before.
     */
    private static void copyFlags(javax.mail.Message source, Message target) throws javax.mail.MessagingException {
        Flags flags = source.getFlags();
        try {
            target.setFlag(Flag.SEEN, flags.contains(Flags.Flag.SEEN));
            target.setFlag(Flag.FLAGGED, flags.contains(Flags.Flag.FLAGGED));
            target.setFlag(Flag.ANSWERED, flags.contains(Flags.Flag.ANSWERED));
            target.setFlag(Flag.DELETED, flags.contains(Flags.Flag.DELETED));
            target.setFlag(Flag.FORWARDED, flags.contains(FORWARDED_KEYWORD));
        } catch (MessagingException e) {
            // Setting a flag on a message object that is not stored can't fail.
        }
    }

    /**
     * Any other Flag value, for example X_DOWNLOADED_FULL, reaches default and is left out of the
     * server flags.
     */
    private static Flags toFlags(Set<Flag> flags) {
        Flags result = new Flags();
        for (Flag flag : flags) {
            switch (flag) {
                case SEEN:
                    result.add(Flags.Flag.SEEN);
                    break;
                case FLAGGED:
                    result.add(Flags.Flag.FLAGGED);
                    break;
                case ANSWERED:
                    result.add(Flags.Flag.ANSWERED);
                    break;
                case DELETED:
                    result.add(Flags.Flag.DELETED);
                    break;
                case FORWARDED:
                    result.add(FORWARDED_KEYWORD);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /** Sets the flags on the server; POP3 takes DELETED only, applied on close. */
    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        Flags serverFlags = toFlags(flags);
        // POP3 keeps only DELETED: a call without it does nothing, and with it the other flags are
        // dropped. For example {SEEN, DELETED} with true marks only DELETED and sets the expunge
        // on close.
        if (!mStore.isImap()) {
            if (!flags.contains(Flag.DELETED)) {
                return;
            }
            serverFlags = new Flags(Flags.Flag.DELETED);
            // Once true it stays true until close; a later call clearing DELETED unflags those
            // messages but does not reset it.
            mExpungeOnClose = mExpungeOnClose || value;
        }
        try {
            for (javax.mail.Message message : findAll(messages)) {
                message.setFlags(serverFlags, value);
            }
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't set flags", e);
        }
    }

    /** Removes the messages from the server. */
    public void deleteMessages(List<? extends Message> messages) throws MessagingException {
        // On POP3 this only marks the messages, which leave the server when the folder is closed;
        // on IMAP they are removed at once.
        setFlags(messages, java.util.EnumSet.of(Flag.DELETED), true);
        if (mStore.isImap()) {
            // JavaMail's expunge removes every message of this folder flagged DELETED, not only
            // the ones passed in.
            expunge();
        }
    }

    private void expunge() throws MessagingException {
        try {
            folder().expunge();
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't expunge " + mName, e);
        }
    }

    /** Moves the messages to another folder of the server (IMAP): copied, then deleted here. */
    public void moveMessages(List<? extends Message> messages, String destination) throws MessagingException {
        if (!mStore.isImap()) {
            throw new MessagingException("POP3 has no folders to move to");
        }
        try {
            // A non-empty list reaches folder() through find, which fails on a closed folder, so
            // mConnection is set by the time it is used below.
            List<javax.mail.Message> found = findAll(messages);
            if (found.isEmpty()) {
                return;
            }
            javax.mail.Message[] array = found.toArray(new javax.mail.Message[found.size()]);
            javax.mail.Folder target = mConnection.getFolder(destination);
            // A missing destination is created before copying.
            if (!target.exists()) {
                target.create(javax.mail.Folder.HOLDS_MESSAGES);
            }
            // Copy first, then flag DELETED and expunge: when the copy fails, the originals stay
            // where they are.
            folder().copyMessages(array, target);
            folder().setFlags(array, new Flags(Flags.Flag.DELETED), true);
            expunge();
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't move messages to " + destination, e);
        }
    }

    /** Stores the messages in this folder of the server (IMAP). */
    @Override
    public void appendMessages(List<? extends Message> messages) throws MessagingException {
        if (!mStore.isImap()) {
            throw new MessagingException("POP3 can't store messages");
        }
        try {
            // A Session with empty properties backs the parsed copies; no connection is made
            // through it.
            Session session = Session.getInstance(new java.util.Properties());
            List<javax.mail.Message> copies = new ArrayList<javax.mail.Message>();
            for (Message message : messages) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each message is written out whole and parsed back into a JavaMail MimeMessage,
                // so its full content is held in memory twice.
                message.writeTo(out);
                javax.mail.internet.MimeMessage copy = new javax.mail.internet.MimeMessage(session,
                        new ByteArrayInputStream(out.toByteArray()));
                // The app's flags are mapped through toFlags and stored with the appended copy.
                copy.setFlags(toFlags(message.getFlags()), true);
                copies.add(copy);
            }
            folder().appendMessages(copies.toArray(new javax.mail.Message[copies.size()]));
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't store messages in " + mName, e);
        } catch (IOException e) {
            throw ServerSession.failure("Can't store messages in " + mName, e);
        }
    }

    /** What the server tells of a message before its content is fetched: uid, flags, size. */
    public static class RemoteMessage extends MimeMessage {
        /**
         * Size the server reported for the message, kept here because the content itself is not
         * fetched.
         */
        private final int mSize;

        RemoteMessage(String uid, int size) {
            // mUid is the field inherited from MimeMessage, set directly.
            mUid = uid;
            mSize = size;
        }

        public int getSize() {
            return mSize;
        }
    }
}
