/*
 * Fills the activity's mail model and header views from a loaded message. The subject, sender,
 * sent time, flags and attachment state come from clonedMessage, while the full-download flag and
 * the TO and CC recipients come from message. It also updates the subject display, flag icon and
 * flag label, then records uid, account uuid and folder.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.task.R;
import com.melletix.k9.Account;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

class ReadMailShowHeadersRunnable implements Runnable {
    ReadMailShowHeadersRunnable(ReadMailActivity.Listener listener, Message message,
                                Message clonedMessage, String uid, Account account, String folder) {
        this.listener = listener;
        this.message = message;
        this.clonedMessage = clonedMessage;
        this.uid = uid;
        this.account = account;
        this.folder = folder;
    }

    final ReadMailActivity.Listener listener;
    final Message message;
    final Message clonedMessage;
    final String uid;
    final Account account;
    final String folder;

    @Override
    public void run() {
        // downFall is read from the original message, not the clone.
        listener.activity.downFall = (message.isSet(Flag.X_DOWNLOADED_FULL));

        String unfoldAndDecode;
        // A null or empty subject falls back to general_no_subject for both the display and the
        // model. A MessagingException is only printed, so neither is set in that case.
        try {
            if (clonedMessage.getSubject() == null
                    || clonedMessage.getSubject().equals("")) {
                listener.activity.displayMessageSubject(listener.activity
                        .getString(R.string.general_no_subject));
                listener.activity.mail
                        .setSubject(listener.activity
                                .getString(R.string.general_no_subject));
            } else {
                listener.activity.displayMessageSubject(MimeUtility.unfoldAndDecode(clonedMessage
                        .getSubject()));
                listener.activity.mail
                        .setSubject(MimeUtility.unfoldAndDecode(clonedMessage
                                .getSubject()));
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        String personal;

        // Only the first From address is used; when there is none, address and name keep their
        // earlier values.
        if (clonedMessage.getFrom().length > 0) {
            unfoldAndDecode = MimeUtility.unfoldAndDecode(clonedMessage.getFrom()[0].getAddress());
            personal = MimeUtility.unfoldAndDecode(clonedMessage.getFrom()[0].getPersonal());
            listener.activity.mail.setAddress(unfoldAndDecode);
            personal = MimeUtility.unfoldAndDecode(personal);
            // The name falls back to the address when personal is null, empty or contains "utf-8".
            // Either value is cut at 15 characters: a 20-character address becomes its first 15
            // characters plus "...", 18 in all.
            if (personal == null || personal.length() <= 0
                    || personal.contains("utf-8")) {
                if (unfoldAndDecode != null
                        && unfoldAndDecode.length() > 0) {
                    listener.activity.mail.setName(unfoldAndDecode.length() > 15
                            ? unfoldAndDecode.substring(0, 15) + "..." : unfoldAndDecode);
                }
            } else {
                listener.activity.mail.setName(personal.length() > 15
                        ? personal.substring(0, 15) + "..." : personal);
            }
            // When the decoded address is the literal text "null", the model's address is replaced
            // by the personal name.
            if (unfoldAndDecode.equals("null"))
                listener.activity.mail.setAddress(personal);
        }

        try {
            // TO addresses go through ScreenUtil.checkAddresses before being stored. An exception
            // here skips the CC step as well.
            Address[] addresses = message
                    .getRecipients(Message.RecipientType.TO);
            ScreenUtil.checkAddresses(
                    true, addresses);
            listener.activity.mail.setToAddresses(addresses);

            addresses = message.getRecipients(Message.RecipientType.CC);
            listener.activity.mail.setCcAddresses(addresses);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        Date sentDate = clonedMessage.getSentDate();
        if (sentDate != null) {
            // Two forms of the same time: HH:mm for the short time and a full year-month-day form
            // for totalTime, both in the default time zone. Without a sent date, both fields keep
            // their earlier values.
            unfoldAndDecode = MimeUtility.unfoldAndDecode(new SimpleDateFormat(
                    "HH:mm").format(sentDate));
            String totalTime = MimeUtility
                    .unfoldAndDecode(new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                            .format(sentDate));
            listener.activity.mail.setTime(unfoldAndDecode);
            listener.activity.mail.setTotalTime(totalTime);
        }

        Set<Flag> flags = clonedMessage.getFlags();
        // With an empty flag set, neither the model's flag nor the icon is touched, yet the label
        // below is still computed from the model.
        if (flags.size() > 0) {
            if (flags.contains(Flag.FLAGGED)) {
                listener.activity.mail.setFlag(true);
                listener.activity.iv_mail_flag
                        .setImageResource(com.jalnovia.android.R.drawable.mail_click_flag);
            } else {
                listener.activity.mail.setFlag(false);
                listener.activity.iv_mail_flag
                        .setImageResource(com.jalnovia.android.R.drawable.mail_unclick_flag);
            }
        }

        // The label reads "取消星标" when the mail is flagged and "星标" otherwise, following
        // mail.isFlag.
        listener.activity.tvMialFunFlag
                .setText(listener.activity.mail.isFlag() ? "取消星标" : "星标");

        if (clonedMessage.hasAttachments()) {
            listener.activity.mail.setHasAttachment(true);
        } else {
            listener.activity.mail.setHasAttachment(false);
        }
        // uid, account uuid and folder name are stored last and are set whatever happened in the
        // header steps above.
        listener.activity.mail.setUid(uid);
        unfoldAndDecode = account.getUuid();
        listener.activity.mail.setAccountUuid(unfoldAndDecode);
        listener.activity.mail.setFolderName(folder);
    }
}
