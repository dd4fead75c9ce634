package com.melletix.k9.mail.store.local;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.internet.MimeBodyPart;

/**
 * An attachment of a stored message; its body reads the stored file.
 */
public class LocalAttachmentBodyPart extends MimeBodyPart {
    private final long mAttachmentId;

    public LocalAttachmentBodyPart(Body body, long attachmentId) {
        mAttachmentId = attachmentId;
        mBody = body;
    }

    public long getAttachmentId() {
        return mAttachmentId;
    }
}
