package com.jalnovia.mail.ui.showmail.detail;

/**
 * Told which mail's sender and receiver line was tapped.
 */
public abstract class MailOnSenderReceiverClickListener implements OnItemReplyClickListener {

    @Override
    public void onItemReplyClick(int fromWhere, MailModel item) {
        onReceiverClick(item);
    }

    public abstract void onReceiverClick(MailModel receiver);
}
