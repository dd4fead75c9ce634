/*
 * Opens MailDetailActivity with the intent that its createIntent builds, over a mail delivered to
 * a GreenMail IMAP mailbox and synced into the account's local store through MailScreens.
 * inTheInbox delivers and syncs a message, then builds the MessageReference from the local store's
 * uid. The tests wait for the SEEN flag, which the reader sets, before reading views, so loading
 * has finished by then. One test sends a blank quick reply, and another opens a mail that has no
 * Date header.
 */
package com.jalnovia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Flag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The legacy reader, started as its starter starts it, shows a mail of the device's inbox. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class MailDetailActivityTest {
    /**
     * Assigned by each test, through teaInTheInbox or directly, because one test needs a
     * differently built message; tearDown dereferences it to stop the server.
     */
    private MailScreens mail;

    @After
    public void tearDown() {
        mail.stop();
    }

    private MessageReference teaInTheInbox() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        // 1000000L is the sent date in milliseconds since the epoch, and the null inReplyTo leaves
        // out the In-Reply-To header.
        return inTheInbox(mail.mail("<tea@x>", "tea at four", null, 1000000L));
    }

    /** Delivers the message and syncs; the reference of the inbox's only mail. */
    private MessageReference inTheInbox(javax.mail.internet.MimeMessage message) throws Exception {
        mail.deliver(message);
        mail.sync();
        MessageReference ref = new MessageReference();
        ref.accountUuid = mail.account.getUuid();
        ref.folderName = "INBOX";
        // get(0) is the only message, because each test delivers one; the uid is the local
        // store's, which is what the reader looks up.
        ref.uid = mail.account.getLocalStore().getFolder("INBOX").getMessages().get(0).getUid();
        return ref;
    }

    @Test
    public void aLocalMailShowsWithItsSenderAndIsMarkedRead() throws Exception {
        MessageReference ref = teaInTheInbox();

        final MailDetailActivity reader = Robolectric
                .buildActivity(MailDetailActivity.class, MailDetailActivity.createIntent(mail.app, ref)).setup().get();
        // Marking the mail SEEN is part of opening it, so waiting for the flag makes sure the
        // reader has loaded the mail before its views are checked.
        mail.until(() -> mail.account.getLocalStore().getFolder("INBOX").getMessage(ref.uid).isSet(Flag.SEEN));

        assertEquals("tea at four", ((TextView) reader.findViewById(R.id.mail_detail_subject)).getText().toString());
        // The sender view is an included layout; its address row is expected to show Bob, the
        // sender of the test mail.
        TextView sender = (TextView) reader.findViewById(R.id.mail_detail_from_view).findViewById(R.id.addr_item);
        assertNotNull(sender);
        assertTrue(sender.getText().toString().contains("Bob"));
    }

    @Test
    public void aBlankQuickReplyLeavesTheMailUnanswered() throws Exception {
        MessageReference ref = teaInTheInbox();
        MailDetailActivity reader = Robolectric
                .buildActivity(MailDetailActivity.class, MailDetailActivity.createIntent(mail.app, ref)).setup().get();

        ((EditText) reader.findViewById(R.id.mail_detail_quick_reply_edit)).setText("   ");
        reader.findViewById(R.id.mail_detail_quick_reply_btn).performClick();
        // Waits for the controller's background work, so a reply would already have set ANSWERED
        // if the blank text had been sent.
        TestAccounts.awaitBackground(MessagingController.getInstance(mail.app));
        assertFalse(mail.account.getLocalStore().getFolder("INBOX").getMessage(ref.uid).isSet(Flag.ANSWERED));
    }

    @Test
    public void aMailWithoutADateShows() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        javax.mail.internet.MimeMessage undated = TestAccounts.message("no date", "text");
        // Removing the header after the message is built makes the reader handle a mail with no
        // date at all.
        undated.removeHeader("Date");
        MessageReference ref = inTheInbox(undated);

        final MailDetailActivity reader = Robolectric
                .buildActivity(MailDetailActivity.class, MailDetailActivity.createIntent(mail.app, ref)).setup().get();
        mail.until(() -> mail.account.getLocalStore().getFolder("INBOX").getMessage(ref.uid).isSet(Flag.SEEN));
        assertEquals("no date", ((TextView) reader.findViewById(R.id.mail_detail_subject)).getText().toString());
    }
}
