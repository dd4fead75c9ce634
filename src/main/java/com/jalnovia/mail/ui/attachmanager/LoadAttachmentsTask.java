/*
 * Runs the loader, stores the resulting list in the fragment, then sends message 1 so that
 * AttachmentHandler builds the list view.
 */
package com.jalnovia.mail.ui.attachmanager;

class LoadAttachmentsTask implements Runnable {
  
  final AttachmentFragment fragment;
  LoadAttachmentsTask(AttachmentFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void run() {
    fragment.attachments = AttachmentLoader.getInstance(AttachmentFragment.context).loadAttachments();
    // Both fields point at the same list, so the handler's in-place sort reorders allAttachments
    // too.
    fragment.allAttachments = fragment.attachments;
    fragment.handler.sendEmptyMessage(1);
  }
}
