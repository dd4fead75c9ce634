/*
 * A multipart body that writes its parts between boundary lines, with subtype "mixed" unless
 * setSubType changes it. The boundary is fixed at construction, so the Content-Type it reports
 * matches what writeTo emits.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A multipart body ("mixed" unless another subtype is set) with its own boundary.
 */
public class MimeMultipart extends Multipart {
    private String mSubType = "mixed";
    /**
     * A random UUID with its dashes removed, 32 hex digits after the prefix.
     */
    private final String mBoundary = "----=_Part_" + UUID.randomUUID().toString().replace("-", "");

    public void setSubType(String subType) {
        mSubType = subType;
    }

    @Override
    public String getContentType() {
        // The boundary is quoted because it contains "=", which may not stand unquoted in a
        // parameter value.
        return "multipart/" + mSubType + "; boundary=\"" + mBoundary + "\"";
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        // Builds the whole encoded multipart in memory on each call.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw MimeUtility.wrap("Can't write multipart", e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        for (MimeBodyPart part : mParts) {
            out.write(("--" + mBoundary + "\r\n").getBytes());
            part.writeTo(out);
            // This CRLF plus the next "--" line forms the delimiter; the last one, with "--" after
            // the boundary, closes the body.
            out.write("\r\n".getBytes());
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes());
    }
}
