/*
 * Holds text as a Java string and writes it as UTF-8 bytes in quoted-printable encoding;
 * getInputStream gives the same bytes unencoded. Its NoCloseStream wrapper, also used by
 * BinaryBody, lets an encoder be closed to flush without closing the message stream beneath.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text content, written as quoted-printable UTF-8.
 */
public class TextBody implements Body {
    private final String mBody;
    /** Where the user's own text lies within the body, for composed messages. */
    private int mComposedMessageLength;
    private int mComposedMessageOffset;

    public TextBody(String body) {
        // Null is stored as empty text, so mBody is never null.
        mBody = body == null ? "" : body;
    }

    public String getText() {
        return mBody;
    }

    public void setComposedMessageLength(int composedMessageLength) {
        mComposedMessageLength = composedMessageLength;
    }

    public void setComposedMessageOffset(int composedMessageOffset) {
        mComposedMessageOffset = composedMessageOffset;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(mBody.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        try {
            // The encoder writes through NoCloseStream, so closing it finishes the encoding while
            // the caller's stream stays open.
            OutputStream qp = javax.mail.internet.MimeUtility.encode(new NoCloseStream(out), "quoted-printable");
            qp.write(mBody.getBytes(StandardCharsets.UTF_8));
            qp.close();
        } catch (javax.mail.MessagingException e) {
            throw MimeUtility.wrap("Can't encode text", e);
        }
    }

    /** Lets an encoder flush on close without closing the stream beneath it. */
    static class NoCloseStream extends java.io.FilterOutputStream {
        NoCloseStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // FilterOutputStream would otherwise write the array one byte at a time; this passes
            // it on whole.
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // Flushes only; the wrapped stream stays open for whatever is written next, such as a
            // boundary line.
            flush();
        }
    }
}
