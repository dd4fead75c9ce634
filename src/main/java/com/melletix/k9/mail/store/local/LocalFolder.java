/*
 * Keeps one folder of the account's local store as a row of the folders table, and its messages as
 * rows of messages, attachments and threads, with attachment content in files named by attachment
 * row id. open, and getId which calls it, load the folder row or insert it when missing, so most
 * methods create the folder on first use; mId of -1 means no row has been loaded. Reads and writes
 * go through the store's LockableDatabase, and writes spanning several rows run in one
 * transaction. Storing a message fills its columns, writes its attachment files, links it into a
 * thread and then calls notifyChange.
 */
package com.melletix.k9.mail.store.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.Preferences;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.BinaryBody;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.provider.AttachmentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A folder of the local store. Messages created on the device get a uid starting with K9LOCAL:
 * until the server gives them one.
 */
public class LocalFolder extends Folder {
    /**
     * Prefix of uids made on the device by appendMessages; storeMessage matches it to find local
     * copies that a server copy replaces.
     */
    public static final String LOCAL_UID_PREFIX = "K9LOCAL:";
    /**
     * The queries here that build a LocalMessage select exactly these columns, in this order.
     */
    static final String MESSAGE_COLUMNS = "id, uid, flags, headers, preview, attachment_count, html_content,"
            + " text_content, internal_date";
    /**
     * Matches one angle-bracketed id such as <a@b>, used to pull Message-IDs out of In-Reply-To
     * and References.
     */
    private static final Pattern MESSAGE_ID = Pattern.compile("<[^>]+>");

    private final LocalStore mStore;
    private final String mName;
    /**
     * -1 until load finds the folder row, and again after delete.
     */
    private long mId = -1;
    private int mVisibleLimit;
    private long mLastChecked;
    private boolean mInTopGroup;
    private FolderClass mDisplayClass = FolderClass.NO_CLASS;

    LocalFolder(LocalStore store, String name) {
        mStore = store;
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    LocalStore getStore() {
        return mStore;
    }

    public com.melletix.k9.Account getAccount() {
        return mStore.getAccount();
    }

    public long getId() throws MessagingException {
        // Opening loads the row or creates it, so asking for the id of a folder that does not
        // exist adds it.
        open(OPEN_MODE_RW);
        return mId;
    }

    private boolean load() throws MessagingException {
        // Runs outside a transaction; reads the row by name and copies its columns into the
        // fields.
        return mStore.getDatabase().execute(false, db -> {
            Cursor cursor = db.rawQuery("SELECT id, visible_limit, last_updated, top_group, display_class"
                    + " FROM folders WHERE name = ?", new String[] {mName});
            try {
                if (!cursor.moveToFirst()) {
                    // Reset so the next open tries to load again.
                    mId = -1;
                    return false;
                }
                mId = cursor.getLong(0);
                mVisibleLimit = cursor.getInt(1);
                mLastChecked = cursor.getLong(2);
                mInTopGroup = cursor.getInt(3) == 1;
                String displayClass = cursor.getString(4);
                // A null column means NO_CLASS; a stored name that is not a FolderClass constant
                // makes valueOf throw.
                mDisplayClass = displayClass == null ? FolderClass.NO_CLASS : FolderClass.valueOf(displayClass);
                return true;
            } finally {
                cursor.close();
            }
        });
    }

    @Override
    public boolean exists() throws MessagingException {
        // Also refreshes the cached fields when the row exists.
        return load();
    }

    /** Adds the folder; the account's inbox is a first-class folder of the top group. */
    @Override
    public boolean create() throws MessagingException {
        // Creating a folder that exists changes nothing and returns true.
        if (load()) {
            return true;
        }
        final boolean inbox = mName.equals(mStore.getAccount().getInboxFolderName());
        mStore.getDatabase().execute(false, db -> {
            ContentValues values = new ContentValues();
            values.put("name", mName);
            // A new folder starts with the account's display count as its visible limit.
            values.put("visible_limit", mStore.getAccount().getDisplayCount());
            values.put("top_group", inbox ? 1 : 0);
            values.put("display_class", (inbox ? FolderClass.FIRST_CLASS : FolderClass.NO_CLASS).name());
            // The insert result is not used; the load below tells whether the row is there.
            return db.insert("folders", null, values);
        });
        return load();
    }

    /** Loads the folder, adding it first when it does not exist yet. */
    @Override
    public void open(int mode) throws MessagingException {
        // Loads only once; later opens keep the cached fields until refresh or exists reads them
        // again.
        if (mId == -1 && !load()) {
            create();
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void refresh(Preferences preferences) throws MessagingException {
        // Only re-reads the folder row; the preferences are not used.
        load();
    }

    @Override
    public FolderClass getDisplayClass() {
        return mDisplayClass;
    }

    @Override
    public boolean isInTopGroup() {
        return mInTopGroup;
    }

    public int getVisibleLimit() throws MessagingException {
        open(OPEN_MODE_RW);
        return mVisibleLimit;
    }

    public void setVisibleLimit(int limit) throws MessagingException {
        mVisibleLimit = limit;
        // Written through to the folders row at once.
        updateFolderColumn("visible_limit", limit);
    }

    public long getLastChecked() throws MessagingException {
        open(OPEN_MODE_RW);
        return mLastChecked;
    }

    public void setLastChecked(long time) throws MessagingException {
        mLastChecked = time;
        updateFolderColumn("last_updated", time);
    }

    private void updateFolderColumn(final String column, final long value) throws MessagingException {
        // getId opens the folder first, so the row exists by the time it is updated.
        final long id = getId();
        mStore.getDatabase().execute(false, db -> {
            ContentValues values = new ContentValues();
            values.put(column, value);
            return db.update("folders", values, "id = ?", new String[] {String.valueOf(id)});
        });
    }

    private int count(final String condition) throws MessagingException {
        final long id = getId();
        return mStore.getDatabase().execute(false, db -> {
            // condition is appended to the SQL text, so callers pass fixed text beginning with
            // AND; the folder id is bound. Messages marked deleted are not counted.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM messages WHERE folder_id = ? AND deleted = 0"
                    + condition, new String[] {String.valueOf(id)});
            try {
                // No result row gives 0.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        });
    }

    @Override
    public int getMessageCount() throws MessagingException {
        return count("");
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        return count(" AND read = 0");
    }

    public int getFlaggedMessageCount() throws MessagingException {
        return count(" AND flagged = 1");
    }

    @Override
    public LocalMessage getMessage(final String uid) throws MessagingException {
        final long id = getId();
        return mStore.getDatabase().execute(false, db -> {
            // Rows marked deleted are found too, unlike in getMessages.
            Cursor cursor = db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE folder_id = ? AND uid = ?",
                    new String[] {String.valueOf(id), uid});
            try {
                // null when no message of this folder has the uid.
                return cursor.moveToFirst() ? new LocalMessage(this, cursor) : null;
            } finally {
                cursor.close();
            }
        });
    }

    /** The messages not marked deleted, newest first. */
    public List<LocalMessage> getMessages() throws MessagingException {
        final long id = getId();
        return mStore.getDatabase().execute(false, db -> {
            List<LocalMessage> messages = new ArrayList<LocalMessage>();
            // Sorted by the date column, which store fills from the sent date when there is one.
            Cursor cursor = db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE folder_id = ?"
                    + " AND deleted = 0 ORDER BY date DESC", new String[] {String.valueOf(id)});
            try {
                while (cursor.moveToNext()) {
                    messages.add(new LocalMessage(this, cursor));
                }
            } finally {
                cursor.close();
            }
            return messages;
        });
    }

    /** The uids of all messages here, those marked deleted included. */
    public Set<String> getAllUids() throws MessagingException {
        final long id = getId();
        return mStore.getDatabase().execute(false, db -> {
            Set<String> uids = new HashSet<String>();
            Cursor cursor = db.rawQuery("SELECT uid FROM messages WHERE folder_id = ?", new String[] {String.valueOf(id)});
            try {
                while (cursor.moveToNext()) {
                    uids.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            return uids;
        });
    }

    /**
     * Stores copies of the messages here with their content and flags. A message without a uid
     * gets a local one, set on the message given.
     */
    @Override
    public void appendMessages(List<? extends Message> messages) throws MessagingException {
        for (Message message : messages) {
            // store works on MimeMessage only; any other type stops the loop, with the earlier
            // messages already stored.
            if (!(message instanceof MimeMessage)) {
                throw new MessagingException("Can't store " + message.getClass().getSimpleName());
            }
            if (message.getUid() == null) {
                // The local uid is written into the given message, so the caller sees the uid it
                // was stored under.
                message.setUid(LOCAL_UID_PREFIX + UUID.randomUUID());
            }
            store((MimeMessage) message, message.getFlags());
        }
        // One change notice for the whole batch.
        mStore.notifyChange();
    }

    /**
     * Stores a message from the server: with X_DOWNLOADED_FULL when its content came along,
     * otherwise (headers only) with X_DOWNLOADED_PARTIAL. A copy made on the device (a sent
     * message, a draft) with the same Message-ID gives way to it.
     */
    public LocalMessage storeMessage(MimeMessage message, boolean full) throws MessagingException {
        final String messageId = message.getMessageId();
        if (messageId != null) {
            final long folderId = getId();
            // In one transaction, local copies (uid K9LOCAL:…) with this Message-ID are deleted
            // before the server copy is stored, so a sent message or draft does not appear twice.
            mStore.getDatabase().execute(true, db -> {
                Cursor cursor = db.rawQuery("SELECT id FROM messages WHERE folder_id = ? AND message_id = ? AND uid LIKE ?",
                        new String[] {String.valueOf(folderId), messageId, LOCAL_UID_PREFIX + "%"});
                try {
                    while (cursor.moveToNext()) {
                        LocalMessage.deleteRows(mStore, db, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
                return null;
            });
        }
        Set<Flag> flags = message.getFlags();
        // Both download markers are cleared before one is added, so a message fetched again with
        // full content loses PARTIAL, and the reverse.
        flags.remove(Flag.X_DOWNLOADED_FULL);
        flags.remove(Flag.X_DOWNLOADED_PARTIAL);
        flags.add(full ? Flag.X_DOWNLOADED_FULL : Flag.X_DOWNLOADED_PARTIAL);
        store(message, flags);
        mStore.notifyChange();
        // Read back so the caller gets the row as stored, with its row id.
        return getMessage(message.getUid());
    }

    private void store(final MimeMessage message, final Set<Flag> flags) throws MessagingException {
        final long folderId = getId();
        final List<Part> attachments = new ArrayList<Part>();
        // A headers-only message has no body; attachments, text parts and the preview are then
        // left empty.
        if (message.getBody() != null) {
            MimeUtility.collectAttachments(message, attachments);
        }
        Part html = message.getBody() == null ? null : MimeUtility.findFirstPartByMimeType(message, "text/html");
        Part text = message.getBody() == null ? null : MimeUtility.findFirstPartByMimeType(message, "text/plain");
        final ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        values.put("uid", message.getUid());
        values.put("subject", message.getSubject());
        // Order of choice: sent date, else the arrival date, else now. A message with no Date
        // header but an IMAP arrival date gets that arrival date for both date and internal_date.
        Date date = message.getSentDate() != null ? message.getSentDate()
                : message.getInternalDate() != null ? message.getInternalDate() : new Date();
        values.put("date", date.getTime());
        values.put("internal_date", message.getInternalDate() == null ? date.getTime() : message.getInternalDate().getTime());
        values.put("flags", LocalMessage.serializeFlags(flags));
        values.put("sender_list", Address.pack(message.getFrom()));
        values.put("to_list", Address.toString(message.getRecipients(Message.RecipientType.TO)));
        values.put("cc_list", Address.toString(message.getRecipients(Message.RecipientType.CC)));
        values.put("bcc_list", Address.toString(message.getRecipients(Message.RecipientType.BCC)));
        values.put("reply_to_list", Address.toString(Address.parse(joined(message.getHeader("Reply-To")))));
        values.put("headers", message.getHeaders().toString());
        // A text or HTML part that is also an attachment is not copied into the content columns.
        values.put("html_content", html != null && !attachments.contains(html) ? MimeUtility.getTextFromPart(html) : null);
        values.put("text_content", text != null && !attachments.contains(text) ? MimeUtility.getTextFromPart(text) : null);
        values.put("preview", message.getBody() == null ? null : MimeUtility.extractPreview(message));
        values.put("attachment_count", attachments.size());
        values.put("message_id", message.getMessageId());
        values.put("mime_type", message.getMimeType());
        // Besides the serialized flags, putFlagColumns fills per-flag columns; count() filters on
        // read and flagged.
        LocalMessage.putFlagColumns(values, flags);
        try {
            mStore.getDatabase().execute(true, db -> {
            // An earlier row with the same uid in this folder is removed first, so storing a
            // message again replaces it.
            Cursor old = db.rawQuery("SELECT id FROM messages WHERE folder_id = ? AND uid = ?",
                    new String[] {String.valueOf(folderId), message.getUid()});
            try {
                while (old.moveToNext()) {
                    LocalMessage.deleteRows(mStore, db, old.getLong(0));
                }
            } finally {
                old.close();
            }
            // The new row id links the attachment rows and the thread row to this message.
            long id = db.insert("messages", null, values);
            for (Part attachment : attachments) {
                storeAttachment(db, id, attachment);
            }
            storeThread(db, id, message);
            return id;
            });
        } catch (LockableDatabase.WrappedException e) {
            // A failed attachment write leaves execute wrapped; the transaction then ends without
            // being marked successful, so its row changes are rolled back, and the cause is
            // rethrown.
            throw new MessagingException("Can't store attachment", e.getCause());
        }
    }

    private static String joined(String[] values) {
        // Several Reply-To headers are joined with commas so they parse as one address list; none
        // gives null.
        return values.length == 0 ? null : android.text.TextUtils.join(", ", values);
    }

    private void storeAttachment(SQLiteDatabase db, long messageId, Part part) {
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("name", MimeUtility.getPartName(part));
        values.put("mime_type", part.getMimeType());
        values.put("content_id", part.getContentId());
        values.put("content_disposition", part.getDisposition());
        // The row is inserted first because its id names the attachment file.
        long id = db.insert("attachments", null, values);
        File file = mStore.getAttachmentFile(id);
        long size;
        try {
            // The callback can't throw these checked exceptions, so they are wrapped here and
            // unwrapped in store.
            size = copy(part.getBody().getInputStream(), file);
        } catch (IOException e) {
            throw new LockableDatabase.WrappedException(e);
        } catch (MessagingException e) {
            throw new LockableDatabase.WrappedException(e);
        }
        values.clear();
        values.put("size", size);
        values.put("content_uri", AttachmentProvider.getAttachmentUri(mStore.getAccount().getUuid(), id).toString());
        // The size is known only after the file is written, so it and the content URI are set in a
        // second step.
        db.update("attachments", values, "id = ?", new String[] {String.valueOf(id)});
    }

    private static long copy(InputStream in, File file) throws IOException {
        OutputStream out = null;
        long size = 0;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Reads to the end of the stream and counts what is written; a 20000-byte stream read
            // in full chunks goes 8192, 8192 and 3616.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                size += n;
            }
        } finally {
            // The input stream is closed here as well, even when writing fails.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return size;
    }

    /** Joins the message to the thread of the newest stored message it replies to or refers to. */
    private void storeThread(SQLiteDatabase db, long messageId, MimeMessage message) {
        // Every <…> id from In-Reply-To and References, in header order; duplicates are kept.
        List<String> references = new ArrayList<String>();
        for (String name : new String[] {"In-Reply-To", "References"}) {
            for (String value : message.getHeader(name)) {
                Matcher matcher = MESSAGE_ID.matcher(value);
                while (matcher.find()) {
                    references.add(matcher.group());
                }
            }
        }
        Long root = null;
        Long parent = null;
        if (!references.isEmpty()) {
            // Finds the newest stored message other than this one whose Message-ID is among them;
            // its thread row becomes the parent and its root becomes this message's root.
            StringBuilder sql = new StringBuilder("SELECT t.id, t.root FROM threads t JOIN messages m ON (t.message_id = m.id)"
                    + " WHERE m.id != ? AND m.message_id IN (");
            List<String> args = new ArrayList<String>();
            args.add(String.valueOf(messageId));
            for (String reference : references) {
                // args already holds the message id, so the first reference adds ? and each later
                // one ,? — two references give IN (?,?).
                sql.append(args.size() > 1 ? ",?" : "?");
                args.add(reference);
            }
            sql.append(") ORDER BY m.date DESC LIMIT 1");
            Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
            try {
                if (cursor.moveToFirst()) {
                    parent = cursor.getLong(0);
                    root = cursor.getLong(1);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("parent", parent);
        // Inserted before the root is set because a message with no parent is its own root, which
        // needs the new row id.
        long threadId = db.insert("threads", null, values);
        values.clear();
        values.put("root", root != null ? root : threadId);
        db.update("threads", values, "id = ?", new String[] {String.valueOf(threadId)});
        // Replies stored before this message (threads of their own) join its thread, with their replies.
        String own = message.getMessageId();
        // Top-level threads whose message headers contain this Message-ID anywhere, skipping
        // messages with the same Message-ID; IS NOT keeps that test true when the other message_id
        // is null.
        Cursor replies = own == null ? null : db.rawQuery("SELECT t.id FROM threads t JOIN messages m ON (t.message_id = m.id)"
                + " WHERE t.parent IS NULL AND t.id != ? AND m.message_id IS NOT ? AND instr(m.headers, ?) > 0",
                new String[] {String.valueOf(threadId), own, own});
        while (replies != null && replies.moveToNext()) {
            String reply = replies.getString(0);
            // The reply becomes a child of this thread, and every row rooted at the reply moves to
            // this root: reply thread 7 (root 7) with a child rooted at 7, and new thread 12 with
            // root 12, leave both rows with root 12.
            db.execSQL("UPDATE threads SET parent = ? WHERE id = ?", new Object[] {threadId, reply});
            db.execSQL("UPDATE threads SET root = ? WHERE root = ?", new Object[] {values.get("root"), reply});
        }
        if (replies != null) {
            replies.close();
        }
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        for (Message message : messages) {
            // Messages that are not LocalMessage are looked up here by uid; ones not found are
            // skipped.
            LocalMessage local = message instanceof LocalMessage ? (LocalMessage) message : getMessage(message.getUid());
            if (local != null) {
                local.setFlags(flags, value);
            }
        }
    }

    /** Puts the messages (found here by uid) into another local folder. */
    public void moveMessages(List<? extends Message> messages, LocalFolder destination) throws MessagingException {
        // getId creates the destination folder when it does not exist yet.
        final long destinationId = destination.getId();
        for (Message message : messages) {
            // Messages not found in this folder are skipped.
            final LocalMessage local = getMessage(message.getUid());
            if (local == null) {
                continue;
            }
            // Only folder_id changes, so uid, flags, attachments and thread row stay with the
            // message; each update runs on its own, not in one transaction.
            mStore.getDatabase().execute(false, db -> {
                ContentValues values = new ContentValues();
                values.put("folder_id", destinationId);
                return db.update("messages", values, "id = ?", new String[] {String.valueOf(local.getId())});
            });
        }
        mStore.notifyChange();
    }

    /** Removes the folder and all its messages. */
    public void delete() throws MessagingException {
        // Nothing to do when no row exists; load also fills mId.
        if (!load()) {
            return;
        }
        final long id = mId;
        // The messages and the folder row are removed in one transaction.
        mStore.getDatabase().execute(true, db -> {
            Cursor cursor = db.rawQuery("SELECT id FROM messages WHERE folder_id = ?", new String[] {String.valueOf(id)});
            try {
                while (cursor.moveToNext()) {
                    LocalMessage.deleteRows(mStore, db, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            return db.delete("folders", "id = ?", new String[] {String.valueOf(id)});
        });
        // Back to not loaded, so a later open or getId adds the folder again.
        mId = -1;
        mStore.notifyChange();
    }

    /** A body that reads a stored attachment file. */
    BinaryBody attachmentBody(long attachmentId) {
        // The file is found by attachment row id, the same id storeAttachment wrote it under.
        return new BinaryBody(mStore.getAttachmentFile(attachmentId));
    }
}
