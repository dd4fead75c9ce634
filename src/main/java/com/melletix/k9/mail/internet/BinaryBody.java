/*
 * Holds decoded bytes, either in memory or in a file, and writes them base64 encoded. writeTo
 * reads the content through getInputStream, so both sources are written the same way.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoded content held in memory or in a file, written as base64.
 */
public class BinaryBody implements Body {
    /**
     * Exactly one of mData and mFile is set, depending on the constructor used.
     */
    private final byte[] mData;
    private final File mFile;

    public BinaryBody(byte[] data) {
        mData = data;
        mFile = null;
    }

    public BinaryBody(File file) {
        mData = null;
        mFile = file;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        if (mData != null) {
            // A new stream on each call, so the body can be read more than once.
            return new ByteArrayInputStream(mData);
        }
        try {
            return new FileInputStream(mFile);
        } catch (IOException e) {
            throw MimeUtility.wrap("Can't read " + mFile, e);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        InputStream in = getInputStream();
        try {
            // NoCloseStream lets closing the encoder flush without closing the caller's stream,
            // which may still need boundaries or further parts.
            OutputStream base64 = javax.mail.internet.MimeUtility.encode(new TextBody.NoCloseStream(out), "base64");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                base64.write(buffer, 0, n);
            }
            // Closing the encoder writes out the bytes it still buffers, including the final
            // padded group; without it the tail of the content would be missing.
            base64.close();
        } catch (javax.mail.MessagingException e) {
            throw MimeUtility.wrap("Can't encode content", e);
        } finally {
            in.close();
        }
    }
}
