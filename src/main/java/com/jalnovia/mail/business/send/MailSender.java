/*
 * Sends a plain mail from the current account. transform takes a SimpleMailInfo, finds the account
 * by the current UUID, builds a MimeMessage through buildFromInfo, buildHtmlMessage and
 * buildMessage, and hands it to queueAndSend. queueAndSend stores the message in the account's
 * local outbox and schedules a PendingSendTask on the MessagingController background queue. That
 * task can call queueAndSend again after a token refresh. Build failures are only logged, while
 * queueing failures go to controller.addErrorMessage. fromName and fromAddress are fields on the
 * shared instance that each buildMessage call overwrites.
 */
package com.jalnovia.mail.business.send;

import android.content.Context;
import android.text.TextUtils;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import com.jalnovia.mail.business.data.mail.SimpleMailInfo;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.task.R;
import com.melletix.k9.Account;
import com.melletix.k9.activity.InsertableHtmlContent;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalFolder;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;

public class MailSender extends SerializableHandler {

    private static final String TAG = MailSender.class.getSimpleName();

    private static MailSender instance;
    /**
     * Hold the sender of the most recently built message, and are overwritten on every build.
     */
    String fromName;
    String fromAddress;

    @Override
    public int getId() {
        return 0x7001;
    }

    @Override
    public Serializable transform(Serializable payload) {
        // Sending happens only for this payload type. Every payload, sent or not, still goes on to
        // super.transform.
        if (payload instanceof SimpleMailInfo) {
            SimpleMailInfo simpMail = (SimpleMailInfo) payload;
            String uuid = MailAccountService.getInstance().getCurrentUuid();
            sendMailInfo(MailAccountService.getInstance().getAccountByUuid(uuid), simpMail);
        }
        return super.transform(payload);
    }

    public static MailSender getInstance() {
        if (null != instance) {
            return instance;
        }
        instance = new MailSender();
        return instance;
    }

    private void sendMailInfo(Account account, SimpleMailInfo simpleMailInfo) {
        try {
            MimeMessage msg = buildFromInfo(account, simpleMailInfo);

            DialogUtils.log("msg's" + msg);
            // Sends with no listener, using the application instance as the context.
            queueAndSend(account, msg, null, MessagingController.getInstance(WoMailApplication.getInstance()),
                    WoMailApplication.getInstance());
        } catch (MessagingException e) {
            e.printStackTrace();
            DialogUtils.log("sendMail:" + e);
        }


    }

    /**
     * Also called from TokenAuthCallback, which requeues a message after its token is refreshed.
     */
    public void queueAndSend(final Account account, Message message, final MessagingListener listener,
                             final MessagingController controller, final Context context) {
        LocalFolder localFolder = null;
        try {
            localFolder = account.getLocalStore().getFolder(
                    account.getOutboxFolderName());
            // The folder must be open before the message is appended and read back. It is closed
            // again before the background task is scheduled.
            localFolder.open(0);
            localFolder.appendMessages(Collections.singletonList(message));
            // The flag is set on the stored copy read back by UID, not on the message that was
            // passed in.
            Message localMessage = localFolder.getMessage(message.getUid());
            localMessage.setFlag(Flag.X_DOWNLOADED_FULL, true);
            localFolder.close();
            // The task runs later on the controller's queue, under the name "sendPendingMessages".
            // It checks messagesPendingSend for this account before it sends.
            controller.putBackground("sendPendingMessages", listener, new PendingSendTask(this, account, context, controller, message));
        } catch (Exception e) {
            // The folder is closed only if it was obtained before the failure.
            controller.addErrorMessage(account, null, e);
            if (localFolder != null) {
                localFolder.close();
            }
        }
    }

    private MimeMessage buildFromInfo(Account account, SimpleMailInfo simpleMailInfo) throws MessagingException {
        return buildHtmlMessage(account,
                simpleMailInfo.getTo(),
                simpleMailInfo.getSubject(),
                simpleMailInfo.getMsg());
    }

    private MimeMessage buildHtmlMessage(Account account, Address[] to, String subject, String message) throws MessagingException {
        // Fixes the body type and the format as HTML and leaves the signature off, so the message
        // becomes a multipart/alternative.
        return buildMessage(account, false, to, subject, BodyType.HTML, message, Account.MessageFormat.HTML);
    }

    private MimeMessage buildMessage(Account account, boolean signatureEnabled, Address[] to, String subject, BodyType bodyType, String message, Account.MessageFormat messageFormat)
            throws MessagingException {

        MimeMessage mMessage = new MimeMessage();

        mMessage.addSentDate(new Date());

        // For an alias account that has a non-empty alias, the sender name is the alias and the
        // address is the alias plus a fixed domain suffix. Otherwise, and for other accounts, the
        // account's own email and name are used.
        if (MailAccountService.getInstance().isAliasMail(account.getEmail())) {
            if (!TextUtils.isEmpty(MailAccountService.getInstance().getAliasByPhone(account.getEmail()))) {
                fromAddress = MailAccountService.getInstance().getAliasByPhone(account.getEmail()) +
                "@wo.cn" ;
                fromName = MailAccountService.getInstance().getAliasByPhone(account.getEmail());
            } else {
                fromAddress = account.getEmail();
                fromName = account.getName();
            }
        } else {
            fromAddress = account.getEmail();
            fromName = account.getName();
        }

        Address from = new Address(fromAddress, fromName);
        mMessage.setFrom(from);

        mMessage.setRecipients(Message.RecipientType.TO, to);
        mMessage.setSubject(subject);

        // The User-Agent value comes from a string resource.
        String header = WoMailApplication.getInstance().getString(R.string.message_header_mua);
        mMessage.setHeader("User-Agent", header);

        /*
         * Build the body.
         */
        // text or html message
        TextBody body = createTextBody(bodyType, message);

        // HTML format gives an HTML part followed by a plain part. TEXT gives a single body. Any
        // other format leaves the message without a body.
        if (messageFormat == Account.MessageFormat.HTML) {

            // HTML message (with alternative text part)
            MimeMultipart alternativeParts = new MimeMultipart();
            alternativeParts.setSubType("alternative");

            // text/html
            alternativeParts.addBodyPart(new MimeBodyPart(body, "text/html"));

            // text/plain
            TextBody textBody = createTextBody(BodyType.TEXT, message);
            // Both parts are built from the same input string, each trimmed.
            alternativeParts.addBodyPart(new MimeBodyPart(textBody, "text/plain"));

            mMessage.setBody(alternativeParts);
        } else if (messageFormat == Account.MessageFormat.TEXT) {
            mMessage.setBody(body);
        }
        return mMessage;
    }

    private TextBody createTextBody(BodyType bodyType, String message) {
        // Trimming means, for example, that "  hi " becomes "hi".
        String text = message.trim();
        InsertableHtmlContent quotedHtml = null;
        String quotedText = null;

        int composedMessageOffset = 0;
        int composedMessageLength = 0;

        if (bodyType == BodyType.HTML) {
            if (quotedHtml != null) {
                String composedMessageText = HtmlConverter.textToHtmlFragment(text) + "<br><br>";
                composedMessageLength = composedMessageText.length();
                quotedHtml.setInsertionLocation(InsertableHtmlContent.InsertionLocation.BEFORE_QUOTE);
                quotedHtml.setUserContent(composedMessageText);
                text = quotedHtml.toString();
            }
        } else {
            // Only the TEXT path measures the composed text. With the trimmed text "hi" the length
            // is 2, while the HTML path leaves it at 0.
            composedMessageLength = text.length();
            if (quotedText != null && quotedText.length() > 0) {
                text += "\r\n\r\n" + quotedText.toString();
            }
        }

        TextBody body = new TextBody(text);
        body.setComposedMessageLength(composedMessageLength);
        // The offset stays 0 on both paths.
        body.setComposedMessageOffset(composedMessageOffset);
        return body;
    }

    /**
     * Selects whether createTextBody takes the HTML path or the text path.
     */
    enum BodyType {
        TEXT, HTML
    }


}
