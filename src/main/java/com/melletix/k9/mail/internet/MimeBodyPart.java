/*
 * One entity inside a multipart body: a header list plus a body, written as the header, a blank
 * line, then the body. setBody keeps Content-Type and Content-Transfer-Encoding in line with the
 * body class through MimeUtility.setBodyHeaders.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part of a multipart body.
 */
public class MimeBodyPart implements Part {
    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;

    public MimeBodyPart() {
    }

    /** A part of the given type (a full Content-Type value may be given) holding the body. */
    public MimeBodyPart(Body body, String mimeType) {
        // A null type leaves Content-Type unset, so setBody and getContentType fall back to
        // text/plain.
        if (mimeType != null) {
            mHeader.setHeader("Content-Type", mimeType);
        }
        // Runs after the type is set so setBodyHeaders can build on it; for a TextBody,
        // "text/html" becomes "text/html; charset=utf-8".
        setBody(body);
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public void removeHeader(String name) {
        mHeader.removeHeader(name);
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
        // Headers changed after this call can disagree with how the body is actually written.
        MimeUtility.setBodyHeaders(this, body);
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getMimeType(getContentType());
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentId() {
        String id = mHeader.getFirstHeader("Content-ID");
        // Strips the surrounding angle brackets and spaces: " <img1@host> " gives "img1@host".
        return id == null ? null : id.replaceAll("^\\s*<|>\\s*$", "");
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return getMimeType().equals(mimeType.toLowerCase());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        mHeader.writeTo(out);
        // The blank line ends the header block even when there is no body.
        out.write("\r\n".getBytes());
        if (mBody != null) {
            mBody.writeTo(out);
        }
    }
}
