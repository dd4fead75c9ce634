/*
 * Collects the body text of a mail part into a buffer, following nested multiparts and embedded
 * messages. It returns everything gathered so far.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Context;

import javax.mail.Multipart;
import javax.mail.Part;

public class MailTextExtractor {
    private Context context;
    /**
     * Shared across calls, so a second extractText on the same instance returns the earlier text
     * followed by the new text.
     */
    private StringBuffer textBuffer = new StringBuffer();

    public MailTextExtractor() {
    }

    public MailTextExtractor(Context context) {
        this.context = context;
    }

    public String extractText(Part part) throws Exception {
        int i = 0;
        int isAttachment;
        // Any content type containing "name", such as one with a filename parameter, marks the
        // part as an attachment, so its text is skipped.
        if (part.getContentType().indexOf("name") != -1) {
            isAttachment = 1;
        } else {
            isAttachment = 0;
        }
        if (part.isMimeType("text/plain") && isAttachment == 0) {
            textBuffer.append((String) part.getContent());
        } else if (part.isMimeType("text/html") && isAttachment == 0) {
            textBuffer.append((String) part.getContent());
        } else if (part.isMimeType("multipart/*")) {
            Multipart content = (Multipart) part.getContent();
            int count = content.getCount();
            for (; i < count; i++) {
                // only the first body part is read
                if (i == 0) {
                    extractText(content.getBodyPart(i));
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            // An embedded message is treated as a part and read the same way.
            extractText((Part) part.getContent());
        }
        return textBuffer.toString();
    }
}
