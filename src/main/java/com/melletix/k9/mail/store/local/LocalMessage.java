/*
 * Represents a stored message whose header fields, flags, preview and text come from one messages
 * row, while its MIME body is built lazily. getBody runs loadBody until one load succeeds.
 * loadBody wraps the stored text and HTML in text parts and adds one part per attachments row,
 * each backed by an attachment file. setFlag and destroy write through the store's
 * LockableDatabase and then call notifyChange. serializeFlags, putFlagColumns and deleteRows are
 * package-visible and fix the flags text format, the per-flag columns and the order in which a
 * message is deleted.
 */
package com.melletix.k9.mail.store.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A message of the local store. Its body is built when first asked for, from the stored text
 * and the stored attachment files; flag changes are written to the store at once.
 */
public class LocalMessage extends MimeMessage {
    private final LocalFolder mLocalFolder;
    private long mId;
    private String mPreview;
    private int mAttachmentCount;
    private String mHtml;
    private String mText;
    /**
     * Set only after loadBody returns without exception, so a failed load is tried again on the
     * next getBody call.
     */
    private boolean mBodyLoaded;

    /**
     * Reads columns by position, so the caller's query must select id, uid, flags, headers,
     * preview, attachment count, HTML, text and internal date in this order; a SQL NULL in the
     * last column leaves the internal date null.
     */
    LocalMessage(LocalFolder folder, Cursor cursor) {
        mLocalFolder = folder;
        mFolder = folder;
        mId = cursor.getLong(0);
        mUid = cursor.getString(1);
        mFlags.addAll(parseFlags(cursor.getString(2)));
        mHeader.copyFrom(MimeHeader.parse(cursor.getString(3)));
        mPreview = cursor.getString(4);
        mAttachmentCount = cursor.getInt(5);
        mHtml = cursor.getString(6);
        mText = cursor.getString(7);
        mInternalDate = cursor.isNull(8) ? null : new Date(cursor.getLong(8));
    }

    /**
     * Backs clone and carries over mBodyLoaded, so getBody on the clone runs loadBody only if the
     * original had not yet loaded its body.
     */
    private LocalMessage(LocalMessage other) {
        mLocalFolder = other.mLocalFolder;
        other.copyTo(this);
        mId = other.mId;
        mPreview = other.mPreview;
        mAttachmentCount = other.mAttachmentCount;
        mHtml = other.mHtml;
        mText = other.mText;
        mBodyLoaded = other.mBodyLoaded;
    }

    public long getId() {
        return mId;
    }

    /** The message as HTML: its HTML text, else its plain text converted, else "". */
    public String getTextForDisplay() throws MessagingException {
        if (mHtml != null) {
            return mHtml;
        }
        return mText != null ? HtmlConverter.textToHtml(mText) : "";
    }

    @Override
    public String getPreview() {
        return mPreview;
    }

    @Override
    public boolean hasAttachments() {
        return mAttachmentCount > 0;
    }

    @Override
    public Body getBody() {
        // On a MessagingException the error is logged, the body is left null and mBodyLoaded stays
        // false.
        if (!mBodyLoaded) {
            try {
                loadBody();
                mBodyLoaded = true;
            } catch (MessagingException e) {
                Log.e("LocalMessage", "Unable to load message body", e);
                mBody = null;
            }
        }
        return mBody;
    }

    /** text/plain and text/html as an alternative, followed in a mixed body by the attachments. */
    private void loadBody() throws MessagingException {
        MimeBodyPart textPart = null;
        // With both forms the text becomes an alternative multipart with plain text first and HTML
        // second; with one form it is a single part of that type; with neither, textPart stays
        // null.
        if (mHtml != null && mText != null) {
            MimeMultipart alternative = new MimeMultipart();
            alternative.setSubType("alternative");
            alternative.addBodyPart(new MimeBodyPart(new TextBody(mText), "text/plain"));
            alternative.addBodyPart(new MimeBodyPart(new TextBody(mHtml), "text/html"));
            textPart = new MimeBodyPart(alternative, null);
        } else if (mHtml != null || mText != null) {
            textPart = new MimeBodyPart(new TextBody(mHtml != null ? mHtml : mText), mHtml != null ? "text/html" : "text/plain");
        }
        final List<MimeBodyPart> attachments = new ArrayList<MimeBodyPart>();
        // The stored attachment count gates the query, so a count of 0 skips the database even if
        // attachment rows exist.
        if (mAttachmentCount > 0) {
            mLocalFolder.getStore().getDatabase().execute(false, db -> {
                // Ordering by id keeps the attachment parts in a stable order; each part's body
                // comes from attachmentBody for that attachment id.
                Cursor cursor = db.rawQuery("SELECT id, name, mime_type, content_id, content_disposition"
                        + " FROM attachments WHERE message_id = ? ORDER BY id", new String[] {String.valueOf(mId)});
                try {
                    while (cursor.moveToNext()) {
                        LocalAttachmentBodyPart part = new LocalAttachmentBodyPart(
                                mLocalFolder.attachmentBody(cursor.getLong(0)), cursor.getLong(0));
                        String name = cursor.getString(1);
                        // For example a row with type application/pdf and name a.pdf and no stored
                        // disposition yields Content-Type application/pdf; name="a.pdf" and
                        // Content-Disposition attachment; filename="a.pdf".
                        part.setHeader("Content-Type", cursor.getString(2) + (name == null ? "" : "; name=\"" + name + "\""));
                        part.setHeader("Content-Transfer-Encoding", "base64");
                        String disposition = cursor.getString(4);
                        part.setHeader("Content-Disposition", disposition != null ? disposition
                                : "attachment" + (name == null ? "" : "; filename=\"" + name + "\""));
                        if (cursor.getString(3) != null) {
                            part.setHeader("Content-ID", "<" + cursor.getString(3) + ">");
                        }
                        attachments.add(part);
                    }
                } finally {
                    cursor.close();
                }
                return null;
            });
        }
        // Without attachments the text part's body becomes the message body and the message's
        // Content-Type is set from it; with no text either, the body and header are left as they
        // were.
        if (attachments.isEmpty()) {
            if (textPart != null) {
                mHeader.setHeader("Content-Type", textPart.getMimeType());
                setBody(textPart.getBody());
            }
            return;
        }
        // Otherwise the body is a mixed multipart; for example HTML, text and two attachments give
        // the alternative part followed by both attachment parts.
        MimeMultipart mixed = new MimeMultipart();
        if (textPart != null) {
            mixed.addBodyPart(textPart);
        }
        for (MimeBodyPart attachment : attachments) {
            mixed.addBodyPart(attachment);
        }
        setBody(mixed);
    }

    @Override
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        // The in-memory flags change first; then the whole flag set, not just this flag, is
        // written as the flags text and as the per-flag columns, so both match mFlags.
        super.setFlag(flag, set);
        final ContentValues values = new ContentValues();
        values.put("flags", serializeFlags(mFlags));
        putFlagColumns(values, mFlags);
        mLocalFolder.getStore().getDatabase().execute(false,
                db -> db.update("messages", values, "id = ?", new String[] {String.valueOf(mId)}));
        mLocalFolder.getStore().notifyChange();
    }

    /** Removes the message and its attachments from the store. */
    public void destroy() throws MessagingException {
        mLocalFolder.getStore().getDatabase().execute(true, db -> {
            deleteRows(mLocalFolder.getStore(), db, mId);
            return null;
        });
        mLocalFolder.getStore().notifyChange();
    }

    /**
     * The attachment rows are needed to find the files to delete, so the files go first; then the
     * attachment, thread and message rows are removed.
     */
    static void deleteRows(LocalStore store, SQLiteDatabase db, long messageId) {
        String[] args = {String.valueOf(messageId)};
        Cursor cursor = db.rawQuery("SELECT id FROM attachments WHERE message_id = ?", args);
        try {
            while (cursor.moveToNext()) {
                store.getAttachmentFile(cursor.getLong(0)).delete();
            }
        } finally {
            cursor.close();
        }
        db.delete("attachments", "message_id = ?", args);
        db.delete("threads", "message_id = ?", args);
        db.delete("messages", "id = ?", args);
    }

    /**
     * Joins enum names with commas in the set's iteration order, for example SEEN and FLAGGED give
     * SEEN,FLAGGED.
     */
    static String serializeFlags(Set<Flag> flags) {
        StringBuilder sb = new StringBuilder();
        for (Flag flag : flags) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(flag.name());
        }
        return sb.toString();
    }

    private static Set<Flag> parseFlags(String flags) {
        Set<Flag> result = EnumSet.noneOf(Flag.class);
        // A null column gives an empty set; entries must match Flag constant names exactly.
        if (flags != null) {
            for (String name : flags.split(",")) {
                try {
                    result.add(Flag.valueOf(name));
                } catch (IllegalArgumentException e) {
                    // An empty or unknown entry is skipped.
                }
            }
        }
        return result;
    }

    static void putFlagColumns(ContentValues values, Set<Flag> flags) {
        // Only these five flags have their own column, each stored as 1 or 0; other flags exist
        // only in the flags text.
        values.put("read", flags.contains(Flag.SEEN) ? 1 : 0);
        values.put("flagged", flags.contains(Flag.FLAGGED) ? 1 : 0);
        values.put("answered", flags.contains(Flag.ANSWERED) ? 1 : 0);
        values.put("forwarded", flags.contains(Flag.FORWARDED) ? 1 : 0);
        values.put("deleted", flags.contains(Flag.DELETED) ? 1 : 0);
    }

    @Override
    public LocalMessage clone() {
        return new LocalMessage(this);
    }
}
