package com.jalnovia.android.util;

import java.util.ArrayList;
import java.util.List;

/** The attachments (MailAttachment) of the mail being written, shared by the compose and attachment screens. */
public class AttachmentStore {
    private static List attachments = new ArrayList();

    public static List getAttachments() {
        return attachments;
    }

    public static void setAttachments(List list) {
        attachments = list;
    }
}
