/*
 * Lists, searches, opens and deletes the attachments of synced mails in AttachmentFragment,
 * started from the intent that AttachmentFragment.launch sends. deliverWithAttachment builds a
 * multipart/mixed mail with a text part and one PDF part and delivers it to GreenMail.
 * reportAndInvoice syncs two such mails and waits until the adapter holds both attachments, so
 * each test starts from the same two rows. The tests then act through the fragment's own listeners
 * (item click, long click, menu item) and check the adapter, its attachments list and the bottom
 * menu.
 */
package com.jalnovia.mail.ui.attachmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** The attachment folder as the main screen and the pocket page open it (AttachmentFragment.launch). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class AttachmentFragmentTest {
    private MailScreens mail;

    @Before
    public void setUp() {
        // A fresh IMAP and SMTP server and a fresh account for each test, so attachments from one
        // test never show in another.
        mail = new MailScreens("IMAP", "smtp", "imap");
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    private void deliverWithAttachment(String subject, String fileName) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("bob@example.com", "Bob"));
        message.setRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(TestAccounts.USER));
        message.setSubject(subject);
        MimeMultipart mixed = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see attached");
        MimeBodyPart file = new MimeBodyPart();
        // Putting the subject into the PDF body gives the two attachments different contents.
        file.setContent("%PDF-1.4 " + subject, "application/pdf");
        file.setFileName(fileName);
        mixed.addBodyPart(text);
        mixed.addBodyPart(file);
        message.setContent(mixed);
        // saveChanges fixes the headers of the finished multipart, including its boundary and
        // content types, before it is handed to GreenMail.
        message.saveChanges();
        mail.deliver(message);
    }

    /** Opens the attachment list, as its starter does, over two mails with an attachment each. */
    private AttachmentFragment reportAndInvoice() throws Exception {
        deliverWithAttachment("report", "report.pdf");
        deliverWithAttachment("invoice", "invoice.pdf");
        mail.sync();
        // launch only sends the intent; the test takes it from the shadow application and starts
        // it through mail.start, so that stop() tears the screen down afterwards.
        AttachmentFragment.launch(mail.app);
        Intent intent = shadowOf(mail.app).getNextStartedActivity();
        final AttachmentFragment folder = mail.start(AttachmentFragment.class, intent);
        // The adapter is null until the first load ends; a count of 2 means that both mails'
        // attachments are listed.
        mail.until(() -> folder.adapter != null && folder.adapter.getCount() == 2);
        return folder;
    }

    @Test
    public void attachmentsAreListedSearchedOpenedAndDeleted() throws Exception {
        final AttachmentFragment folder = reportAndInvoice();

        // The upper-case "REP" still finds report.pdf, so the search ignores case.
        folder.search("REP");
        assertEquals(1, folder.adapter.getCount());
        assertEquals("report.pdf", folder.attachments.get(0).getName());

        // A tap outside selection mode opens the file with ACTION_VIEW, and the intent's type is
        // the part's content type.
        folder.onItemClick(folder.listView, null, 0, 0);
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // The swipe menu's delete item on the row.
        folder.onMenuItemClick(0, null, 0);
        // The delete runs in the background, so the test waits for the count to drop; the invoice
        // is the row that remains.
        mail.until(() -> folder.adapter.getCount() == 1);
        assertEquals("invoice.pdf", folder.attachments.get(0).getName());
    }

    @Test
    public void aBulkDeleteEndsTheSelection() throws Exception {
        final AttachmentFragment folder = reportAndInvoice();

        // A long press selects row 0 and shows the bottom menu, whose delete button removes the
        // selected rows.
        folder.onItemLongClick(folder.listView, null, 0, 0);
        folder.findViewById(R.id.lay_attachment_del).performClick();
        mail.until(() -> folder.adapter.getCount() == 1);
        // The hidden bottom menu shows that the bulk delete also ended selection mode.
        assertEquals(View.GONE, folder.bottomMenu.getVisibility());
        // a tap opens the file that is left rather than selecting a row
        folder.onItemClick(folder.listView, null, 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(folder).getNextStartedActivity().getAction());
    }
}
