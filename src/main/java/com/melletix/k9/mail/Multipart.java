package com.melletix.k9.mail;

import com.melletix.k9.mail.internet.MimeBodyPart;

import java.util.ArrayList;
import java.util.List;

/**
 * A body made of body parts.
 */
public abstract class Multipart implements Body {
    protected final List<MimeBodyPart> mParts = new ArrayList<MimeBodyPart>();

    public void addBodyPart(MimeBodyPart part) {
        mParts.add(part);
    }

    public MimeBodyPart getBodyPart(int index) {
        return mParts.get(index);
    }

    public int getCount() {
        return mParts.size();
    }

    /** The Content-Type of the part that holds this body, with its boundary. */
    public abstract String getContentType();
}
