/*
 * Copies the attachment's URI content into a new temporary file in the cache directory on a
 * background thread. On success it records that path in filename and marks the attachment
 * COMPLETE; when opening, reading or writing fails it marks it CANCELLED. The same Attachment
 * object passed in is changed and returned.
 */
package com.melletix.k9.activity.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.melletix.k9.activity.misc.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an attachment's content into the app's cache, so that it can be sent later even when
 * the source is gone. The attachment comes back COMPLETE, or CANCELLED when it can't be read.
 */
public class AttachmentContentLoader extends AsyncTaskLoader<Attachment> {
    private final Attachment mAttachment;
    private Attachment mResult;

    public AttachmentContentLoader(Context context, Attachment attachment) {
        super(context);
        mAttachment = attachment;
    }

    @Override
    protected void onStartLoading() {
        // A finished result is delivered again on restart, so the content is not copied twice.
        if (mResult != null) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public Attachment loadInBackground() {
        Attachment attachment = mAttachment;
        try {
            File file = File.createTempFile("attachment", null, getContext().getCacheDir());
            InputStream in = getContext().getContentResolver().openInputStream(attachment.uri);
            // A null stream is turned into an IOException so that it ends as CANCELLED, like the
            // other read failures.
            if (in == null) {
                throw new IOException("Can't open " + attachment.uri);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            attachment.filename = file.getAbsolutePath();
            attachment.state = Attachment.LoadingState.COMPLETE;
        } catch (IOException | SecurityException e) {
            attachment.state = Attachment.LoadingState.CANCELLED;
        }
        mResult = attachment;
        return attachment;
    }
}
