package com.jalnovia.mail.ui.showmail.detail;

import com.jalnovia.mail.ui.showmail.AttachmentsView;

/**
 * Saves an attachment that the reader asks to download, then lets the screen show the row's open
 * part in place of its download part.
 */
public abstract class Activity_Attachment_Callback implements AttachmentsView.AttachmentFileDownloadCallback {

    @Override
    public void showFileBrowser(AttachmentsView view) {
        view.writeFile();
        showAttachmentView(view.getDownloadPart(), view.getOpenPart());
    }

    public abstract void showAttachmentView(AttachmentView viewContainer, AttachmentView viewView);
}
