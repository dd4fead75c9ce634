package com.melletix.k9.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A MIME entity: header fields and a body.
 */
public interface Part {
    void addHeader(String name, String value);

    void setHeader(String name, String value);

    /** All values of the field, in order; an empty array when it is absent. */
    String[] getHeader(String name);

    void removeHeader(String name);

    Body getBody();

    void setBody(Body body);

    /** The Content-Type field, or text/plain when absent. */
    String getContentType();

    /** The lower-case type/subtype of the Content-Type field. */
    String getMimeType();

    String getDisposition();

    String getContentId();

    boolean isMimeType(String mimeType);

    void writeTo(OutputStream out) throws IOException, MessagingException;
}
