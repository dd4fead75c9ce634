/*
 * Syncs an IMAP inbox from a GreenMail server into the local store and checks the result. Before
 * each test a new server starts, and after it the server stops. Messages go straight into USER's
 * mailbox. MessagingController then syncs synchronously for a freshly saved account, and the test
 * reads the LocalFolder. The first test syncs a message with an attachment and a plain message,
 * reads the attachment back through the content provider, and checks that a second sync adds
 * nothing. The second test syncs a large message that is stored only in part, then loads it for
 * viewing, which fetches it whole in the background.
 */
package com.melletix.k9.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.local.LocalAttachmentBodyPart;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class ImapSyncTest {
    private GreenMail server;

    @Before
    public void setUp() {
        server = TestAccounts.startServer("smtp", "imap");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inboxWithAttachmentIsSynchronizedIntoLocalStore() throws Exception {
        // The attachment's bytes, which are later compared byte for byte with the stored
        // attachment.
        byte[] pdf = "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII);
        MimeMessage withAttachment = new MimeMessage(Session.getInstance(new Properties()));
        withAttachment.setFrom(new InternetAddress("bob@example.com", "Bob"));
        withAttachment.setRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(TestAccounts.USER));
        // A UTF-8 subject checks that non-ASCII subjects survive the sync.
        withAttachment.setSubject("报告", "utf-8");
        MimeMultipart mixed = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see attached", "utf-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setContent(pdf, "application/pdf");
        file.setFileName("report.pdf");
        // The text part is added first and the file second, so the file is body part 1 later on.
        mixed.addBodyPart(text);
        mixed.addBodyPart(file);
        withAttachment.setContent(mixed);
        withAttachment.saveChanges();
        // deliver puts the message straight into the mailbox without going through SMTP.
        server.getUserManager().getUser(TestAccounts.USER).deliver(withAttachment);
        server.getUserManager().getUser(TestAccounts.USER).deliver(TestAccounts.message("hello", "hi Alice"));

        Account account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        MessagingController controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener write the count. The value -1 means the
        // callback never ran.
        final int[] newMessages = {-1};
        // Lists the folders first, so INBOX exists locally before it is synced.
        controller.listFoldersSynchronous(account, true, null);
        controller.synchronizeMailboxSynchronous(account, "INBOX", new MessagingListener() {
            @Override
            public void synchronizeMailboxFinished(Account a, String folder, int total, int numNew) {
                newMessages[0] = numNew;
            }
        }, null);

        assertEquals(2, newMessages[0]);
        LocalFolder inbox = account.getLocalStore().getFolder("INBOX");
        inbox.open(Folder.OPEN_MODE_RW);
        // Neither delivered message carries the Seen flag, so both count as unread.
        assertEquals(2, inbox.getUnreadMessageCount());
        LocalMessage report = null;
        // If the subject is not found, report stays null and the next line fails with a
        // NullPointerException.
        for (LocalMessage message : inbox.getMessages()) {
            if ("报告".equals(message.getSubject())) {
                report = message;
            }
        }
        assertTrue(report.hasAttachments());
        assertEquals("see attached", MimeUtility.getTextFromPart(MimeUtility.findFirstPartByMimeType(report, "text/plain")));
        // Index 1 is the file part, added after the text part.
        LocalAttachmentBodyPart part = (LocalAttachmentBodyPart) ((Multipart) report.getBody()).getBodyPart(1);
        assertEquals("report.pdf", MimeUtility.getPartName(part));
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://com.jalnovia.android.attachmentprovider/" + account.getUuid() + "/" + part.getAttachmentId()));
        assertArrayEquals(pdf, IOUtils.toByteArray(in));

        // Resets the holder, so the second sync's count cannot be mixed up with the first one's.
        newMessages[0] = -1;
        controller.synchronizeMailboxSynchronous(account, "INBOX", new MessagingListener() {
            @Override
            public void synchronizeMailboxFinished(Account a, String folder, int total, int numNew) {
                newMessages[0] = numNew;
            }
        }, null);
        // A second sync finds nothing new and adds no copies, so the folder still holds 2
        // messages.
        assertEquals(0, newMessages[0]);
        assertEquals(2, inbox.getMessageCount());
    }

    @Test
    public void largeMessageIsFetchedWholeWhenViewed() throws Exception {
        StringBuilder text = new StringBuilder();
        // Appends 31-character lines until the text reaches 100 * 1024 = 102,400 characters. That
        // takes 3,304 lines, or 102,424 characters.
        while (text.length() < 100 * 1024) {
            text.append("a long line of a long message\r\n");
        }
        server.getUserManager().getUser(TestAccounts.USER).deliver(TestAccounts.message("big", text.toString()));
        Account account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        MessagingController controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);
        LocalFolder inbox = account.getLocalStore().getFolder("INBOX");
        String uid = inbox.getMessages().get(0).getUid();
        // The sync stored this message only in part, which the viewing step below depends on.
        assertTrue(inbox.getMessage(uid).isSet(Flag.X_DOWNLOADED_PARTIAL));

        final Message[] viewed = {null};
        // Loading for view runs in the background, and its listener stores the message it
        // receives.
        controller.loadMessageForViewRemote(account, "INBOX", uid, new MessagingListener() {
            @Override
            public void loadMessageForViewFinished(Account a, String folder, String u, Message m) {
                viewed[0] = m;
            }
        });
        // Waits for the controller's queue, so viewed[0] is set before it is read.
        TestAccounts.awaitBackground(controller);

        assertTrue(viewed[0].isSet(Flag.X_DOWNLOADED_FULL));
        // The text now shown comes from the fully downloaded body.
        assertTrue(((LocalMessage) viewed[0]).getTextForDisplay().contains("a long line"));
    }
}
