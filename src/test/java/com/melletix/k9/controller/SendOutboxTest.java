/*
 * Composes a multipart/mixed message with an HTML part, a binary attachment and a non-ASCII
 * subject and sender name, stores it in the account's local outbox and has MessagingController
 * send it through GreenMail's SMTP. The received copy is read back with JavaMail from the
 * recipient's server inbox to check that headers and attachment survived encoding. The account
 * must then have nothing pending and one copy in both the local and the server Sent folder.
 */
package com.melletix.k9.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.BinaryBody;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalFolder;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SendOutboxTest {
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
    public void outboxMessageWithAttachmentReachesRecipientAndSentFolder() throws Exception {
        Account account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        // The array holds values above 0x7f and a zero, which a text-only encoding could alter;
        // the exact bytes are compared after receipt.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        MimeMessage message = new MimeMessage();
        message.addSentDate(new Date());
        message.setFrom(new Address(TestAccounts.USER, "爱丽丝"));
        message.setRecipients(Message.RecipientType.TO, new Address[] {new Address("bob@example.com", "Bob")});
        message.setSubject("照片");
        MimeMultipart mixed = new MimeMultipart();
        mixed.addBodyPart(new MimeBodyPart(new TextBody("<p>the photo</p>"), "text/html"));
        // The file name is set both as the content-type name parameter and as the disposition
        // filename; the receiver's getFileName is expected to report it.
        MimeBodyPart attachment = new MimeBodyPart(new BinaryBody(photo), "image/png; name=\"photo.png\"");
        attachment.setHeader("Content-Disposition", "attachment; filename=\"photo.png\"");
        mixed.addBodyPart(attachment);
        message.setBody(mixed);

        LocalFolder outbox = account.getLocalStore().getFolder(account.getOutboxFolderName());
        outbox.open(LocalFolder.OPEN_MODE_RW);
        outbox.appendMessages(Collections.singletonList(message));
        // getUid is read on the composed message after appending, so the append is expected to
        // give it the uid under which the stored copy is looked up and flagged.
        outbox.getMessage(message.getUid()).setFlag(Flag.X_DOWNLOADED_FULL, true);
        MessagingController controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());
        // Checked before sending so that the false after sending shows the send emptied the
        // outbox, not that the message was never seen.
        assertTrue(controller.messagesPendingSend(account));

        controller.sendPendingMessagesSynchronous(account);

        // Waits up to 5000 ms for one message to reach the server; a false result fails here
        // instead of reading an empty inbox.
        assertTrue(server.waitForIncomingEmail(5000, 1));
        javax.mail.internet.MimeMessage received = server.getManagers().getImapHostManager()
                .getInbox(server.getUserManager().getUserByEmail("bob@example.com")).getMessages().get(0).getMimeMessage();
        assertEquals("照片", received.getSubject());
        assertEquals("爱丽丝", ((javax.mail.internet.InternetAddress) received.getFrom()[0]).getPersonal());
        // Part 0 is the HTML text added first, so index 1 is the attachment.
        javax.mail.Multipart parts = (javax.mail.Multipart) received.getContent();
        assertEquals("photo.png", parts.getBodyPart(1).getFileName());
        assertArrayEquals(photo, IOUtils.toByteArray(parts.getBodyPart(1).getInputStream()));
        assertFalse(controller.messagesPendingSend(account));
        assertEquals(1, account.getLocalStore().getFolder(account.getSentFolderName()).getMessageCount());
        assertEquals(1, server.getManagers().getImapHostManager()
                .getFolder(server.getUserManager().getUser(TestAccounts.USER), "Sent").getMessageCount());
    }
}
