/*
 * Fills in an attachment's name, size and MIME type on a background thread, changes the object
 * passed in and marks it METADATA. File URIs are read from the file system; other URIs go through
 * the content resolver's OpenableColumns query and its type lookup. A name already set is kept.
 * Names fall back to the URI's last segment, and types fall back to the name's extension, then to
 * application/octet-stream.
 */
package com.melletix.k9.activity.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.melletix.k9.activity.misc.Attachment;

import java.io.File;

/**
 * Reads an attachment's name, size and type from its URI.
 */
public class AttachmentInfoLoader extends AsyncTaskLoader<Attachment> {
    private final Attachment mAttachment;
    private Attachment mResult;

    public AttachmentInfoLoader(Context context, Attachment attachment) {
        super(context);
        mAttachment = attachment;
    }

    @Override
    protected void onStartLoading() {
        // The cached result is delivered again on restart, so the URI is not queried twice.
        if (mResult != null) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public Attachment loadInBackground() {
        Attachment attachment = mAttachment;
        ContentResolver resolver = getContext().getContentResolver();
        if (ContentResolver.SCHEME_FILE.equals(attachment.uri.getScheme())) {
            File file = new File(attachment.uri.getPath());
            if (attachment.name == null) {
                attachment.name = file.getName();
            }
            // File.length gives 0 for a missing file.
            attachment.size = file.length();
        } else {
            Cursor cursor = resolver.query(attachment.uri, new String[] {OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        if (attachment.name == null) {
                            attachment.name = cursor.getString(0);
                        }
                        // A null size column leaves size at -1, the unknown value.
                        if (!cursor.isNull(1)) {
                            attachment.size = cursor.getLong(1);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            if (attachment.contentType == null) {
                attachment.contentType = resolver.getType(attachment.uri);
            }
        }
        if (attachment.name == null) {
            attachment.name = attachment.uri.getLastPathSegment();
        }
        if (attachment.contentType == null && attachment.name != null) {
            // Example: "My File.PDF" becomes "My_File.PDF", and the extension "PDF" is lowercased
            // to "pdf" for the lookup. An unknown extension gives null and falls through to the
            // default below.
            String extension = MimeTypeMap.getFileExtensionFromUrl(attachment.name.replace(' ', '_'));
            attachment.contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (attachment.contentType == null) {
            attachment.contentType = "application/octet-stream";
        }
        attachment.state = Attachment.LoadingState.METADATA;
        mResult = attachment;
        return attachment;
    }
}
