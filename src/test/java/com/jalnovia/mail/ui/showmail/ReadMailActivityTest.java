/*
 * Tests ReadMailActivity under Robolectric with a MailScreens session that runs a GreenMail
 * server; each test makes its own session and tearDown stops it. Mails are built with JavaMail,
 * delivered to GreenMail and synced into the local INBOX. They are opened as the list opens them:
 * a bare activity calls actionDisplayMeailDetail with a MessageReference, and the recorded intent
 * starts the reader, which is awaited until its message is loaded. The tests then drive quick
 * reply, the more panel, links in the mail WebView, attachment rows, blocking a sender and the
 * recipient dialog. They check started intents, dialogs, GreenMail and the local store.
 */
package com.jalnovia.mail.ui.showmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.DialogActivity;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.jalnovia.mail.ui.mainpage.activity.EMLDetailActivity;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.task.ui.NewTaskActivity;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.activity.MessageReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.wo.mail.framework.core.CoreApplication;
import cn.wo.mail.framework.core.CoreEngine;
import standin.BackendServer;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** The reader as the mail list opens a mail (by reference), against GreenMail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class ReadMailActivityTest {
    /**
     * Assigned by each test, since one test needs a session for a given user; tearDown stops it.
     */
    private MailScreens mail;

    @After
    public void tearDown() {
        mail.stop();
    }

    private ReadMailActivity open(String messageId, String subject, String from) throws Exception {
        return open(messageId, subject, from, null, null);
    }

    /** The reader of the inbox's only mail, opened from the list (the mail is delivered). */
    private ReadMailActivity openDelivered() throws Exception {
        // Pulls the delivered mail into the local store, so the reference can name its local UID.
        mail.sync();
        MessageReference ref = new MessageReference();
        ref.accountUuid = mail.account.getUuid();
        ref.folderName = "INBOX";
        // The first message is taken, so the inbox must hold only the mail delivered in this test.
        ref.uid = mail.account.getLocalStore().getFolder("INBOX").getMessages().get(0).getUid();
        // The bare activity's shadow records the intent the reader's starter sends.
        Activity list = mail.start(Activity.class, null);
        ReadMailActivity.actionDisplayMeailDetail(list, ref, null, true);
        Intent intent = shadowOf(list).getNextStartedActivity();
        final ReadMailActivity reader = mail.start(ReadMailActivity.class, intent);
        // The reader loads its message later; a non-null mMessage marks it loaded.
        mail.until(() -> reader.mMessage != null);
        return reader;
    }

    /** The reader of a delivered mail, with its sender and its text of the subtype ("plain", "html") when given. */
    private ReadMailActivity open(String messageId, String subject, String from, String text, String subtype)
            throws Exception {
        javax.mail.internet.MimeMessage delivered = mail.mail(messageId, subject, null, 1000000L);
        // When neither sender nor text is given, the mail is delivered just as mail() built it.
        if (from != null || text != null) {
            if (from != null) {
                delivered.setFrom(new javax.mail.internet.InternetAddress(from));
            }
            if (text != null) {
                delivered.setText(text, "UTF-8", subtype);
            }
            // saveChanges also sets a new Message-ID, so the given ID is written back afterwards;
            // otherwise In-Reply-To and reference checks would see a generated one.
            delivered.saveChanges();
            delivered.setHeader("Message-ID", messageId);
        }
        mail.deliver(delivered);
        return openDelivered();
    }

    @Test
    public void aMailOpensAndItsQuickReplyIsSentAndAnnounced() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        final ReadMailActivity reader = open("<lunch@x>", "lunch", null);
        assertEquals("lunch", reader.tvMailDetail.getText().toString());
        assertTrue(reader.mail.getTotalBody().contains("text of lunch"));

        reader.quickReplayText.requestFocus();
        // The shadow's focus is set as well, so getCurrentFocus reports the quick-reply field when
        // the send button is pressed.
        shadowOf(reader).setCurrentFocus(reader.quickReplayText);
        reader.quickReplayText.setText("好的");
        reader.quickReplayImage.performClick();
        // The quick reply's subject joins 'Re:' to the original subject with no space.
        MimeMessage reply = mail.received("Re:lunch");
        assertNotNull(reply);
        assertEquals("<lunch@x>", reply.getHeader("In-Reply-To")[0]);
        // The typed text opens the reply's plain body.
        assertTrue(((String) reply.getContent()).startsWith("好的"));

        // The sent reply is announced by the hint screen that DialogReceiver opens.
        mail.until(() -> true);
        // The hint screen is started from the application, not the reader, so the application's
        // shadow is read.
        Intent hint = shadowOf(mail.app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), hint.getComponent().getClassName());
    }

    /** A plain-text mail's lines stay apart in the body that the reader shows. */
    @Test
    public void aPlainTextMailKeepsItsLines() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        String body = open("<pier@x>", "pier", null, "Boarding from pier 3.\r\nBring the season pass.", "plain")
                .mail.getTotalBody();
        // The body is HTML; the CRLF must come out as a line break, so converting back to text
        // leaves the two lines joined by a single newline.
        assertTrue(body, Html.fromHtml(body).toString().contains("pier 3.\nBring the season pass."));
    }

    /** A mail without a Date header opens with its subject. */
    @Test
    public void aMailWithoutADateOpens() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        MimeMessage delivered = mail.mail("<nodate@x>", "nodate", null, 1000000L);
        // The Date header that mail() set is removed before delivery.
        delivered.removeHeader("Date");
        mail.deliver(delivered);
        assertEquals("nodate", openDelivered().tvMailDetail.getText().toString());
    }

    /** A single mail's panel, opened by "more" with nothing focused: its four actions open their pages. */
    @Test
    public void theMoreButtonOpensThePanelWhoseActionsOpenTheirPages() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        ReadMailActivity reader = open("<plan@x>", "plan", null);
        View panel = reader.findViewById(R.id.read_mail_function_panel);
        int[] buttons = {R.id.read_mail_reply, R.id.read_mail_reply_all, R.id.read_mail_forward, R.id.read_mail_task};
        // Reply actions are told apart by intent action, and the task page by its component class.
        String[] pages = {SendMailActivity.ACTION_REPLY, SendMailActivity.ACTION_REPLY_ALL,
                SendMailActivity.ACTION_FORWARD, NewTaskActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            reader.findViewById(buttons[i]).performClick();
            // Each action hides the panel.
            assertEquals(View.GONE, panel.getVisibility());
            Intent page = shadowOf(reader).getNextStartedActivity();
            // The first three open compose with a reference to this mail's UID; the fourth opens a
            // new task titled with the subject.
            if (i < 3) {
                assertEquals(pages[i], page.getAction());
                MessageReference reference = page.getParcelableExtra(SendMailActivity.EXTRA_MESSAGE_REFERENCE);
                assertEquals(reader.mail.getUid(), reference.uid);
            } else {
                assertEquals(pages[i], page.getComponent().getClassName());
                assertEquals("plan", page.getStringExtra("title"));
            }
            // No view is left focused after the action.
            assertNull(reader.getCurrentFocus());
            // Reopens the panel for the next button.
            reader.findViewById(R.id.read_mail_more).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
        }
    }

    /** The links of a mail's page: an address opens compose, a web link the browser, a number the dialer. */
    @Test
    public void linksInAMailOpenComposeTheBrowserAndTheDialer() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        ReadMailActivity reader = open("<links@x>", "links", null, "<html><body>Write to "
                + "<a href=\"mailto:carol@example.com\">Carol</a>, see <a href=\"http://example.com/plan\">the plan</a>"
                + " or call <a href=\"tel:13912345678\">her</a></body></html>", "html");
        String body = reader.mail.getTotalBody();
        // The links must survive into the shown body before the WebView client is driven.
        assertTrue(body, body.contains("mailto:carol@example.com") && body.contains("tel:13912345678"));

        WebView page = reader.findViewById(R.id.mail_detail_webview);
        WebViewClient links = shadowOf(page).getWebViewClient();
        // mailto and tel links first show an action sheet, while an http link starts the browser
        // directly.
        links.shouldOverrideUrlLoading(page, "mailto:carol@example.com");
        sheetItem(reader.getString(R.string.mail_send_mail)).performClick();
        Intent compose = shadowOf(reader).getNextStartedActivity();
        assertEquals(SendMailActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("carol@example.com", compose.getStringExtra(SendMailActivity.EXTRA_CONTACT_ADDRESS));

        links.shouldOverrideUrlLoading(page, "http://example.com/plan");
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/plan", browser.getDataString());

        links.shouldOverrideUrlLoading(page, "tel:13912345678");
        sheetItem(reader.getString(R.string.mail_call_phone)).performClick();
        Intent dial = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }

    /** "Create contact" on a mailto link that carries a subject takes the address alone. */
    @Test
    public void aContactFromAMailtoLinkWithASubjectGetsTheAddressAlone() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        ReadMailActivity reader = open("<ask@x>", "ask", null);
        WebView page = reader.findViewById(R.id.mail_detail_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:carol@example.com?subject=hi");
        // The add-contact item leads to a second sheet, where create-contact starts the contact
        // screen.
        sheetItem(reader.getString(R.string.mail_add_contact)).performClick();
        sheetItem(reader.getString(R.string.mail_create_contact)).performClick();
        // The subject query is dropped, and only the address reaches the contact screen.
        assertEquals("carol@example.com", shadowOf(reader).getNextStartedActivity().getStringExtra("contact_addr"));
    }

    /** A mail's attachments: a file opens in the viewer for its type, an attached mail in the app. */
    @Test
    public void attachmentsOpenInTheirViewerAndAnAttachedMailInTheApp() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        MimeMessage delivered = mail.mail("<files@x>", "files", null, 1000000L);
        MimeMultipart mixed = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("two files");
        mixed.addBodyPart(text);
        // A CSV file and an attached RFC 822 mail follow the text part.
        mixed.addBodyPart(attachment("a,b\n1,2\n", "text/csv", "table.csv"));
        mixed.addBodyPart(attachment("Subject: minutes\r\n\r\nthe minutes\r\n", "message/rfc822", "minutes.eml"));
        delivered.setContent(mixed);
        delivered.saveChanges();
        delivered.setHeader("Message-ID", "<files@x>");
        mail.deliver(delivered);
        final ReadMailActivity reader = openDelivered();

        // Rows appear as the attachments load, so the test waits until both are there.
        mail.until(() -> attachmentRows(reader).size() == 2);
        List<AttachmentsView> rows = attachmentRows(reader);
        assertEquals("table.csv", rows.get(0).name);
        rows.get(0).findViewById(R.id.view).performClick();
        Intent[] started = new Intent[1];
        // The viewer starts only after the attachment is saved, so the test polls; the assignment
        // inside the condition keeps the intent it found.
        mail.until(() -> (started[0] = shadowOf(reader).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("text/csv", started[0].getType());
        // The file handed to the viewer holds the attachment text; CRs and trailing whitespace are
        // stripped because line ends may come back as CRLF.
        assertEquals("a,b\n1,2", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(started[0].getData().getPath()).toPath()), "UTF-8").replace("\r", "").trim());

        rows.get(1).findViewById(R.id.view).performClick();
        mail.until(() -> (started[0] = shadowOf(reader).getNextStartedActivity()) != null);
        // An attached mail opens in the app's EML screen, not an outside viewer.
        assertEquals(EMLDetailActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** An attachment opens with its own content, not that of a file of the same name left before. */
    @Test
    public void anAttachmentOpensWithItsOwnContent() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        MimeMessage delivered = mail.mail("<notes@x>", "notes", null, 1000000L);
        MimeMultipart mixed = new MimeMultipart();
        mixed.addBodyPart(attachment("new notes", "text/csv", "notes.csv"));
        delivered.setContent(mixed);
        delivered.saveChanges();
        delivered.setHeader("Message-ID", "<notes@x>");
        mail.deliver(delivered);
        // A file of the same name is written into the default attachment folder first; the viewer
        // must receive the new content, not this file.
        java.io.File earlier = new java.io.File(com.melletix.k9.K9.getAttachmentDefaultPath(), "notes.csv");
        java.nio.file.Files.write(earlier.toPath(), "notes of another mail".getBytes("UTF-8"));
        final ReadMailActivity reader = openDelivered();

        mail.until(() -> attachmentRows(reader).size() == 1);
        attachmentRows(reader).get(0).findViewById(R.id.view).performClick();
        Intent[] started = new Intent[1];
        mail.until(() -> (started[0] = shadowOf(reader).getNextStartedActivity()) != null);
        assertEquals("new notes", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(started[0].getData().getPath()).toPath()), "UTF-8").trim());
    }

    private static MimeBodyPart attachment(String content, String type, String name) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        // A message/ type needs a MimeMessage as content, parsed from the text with a null
        // session; any other type takes the string as is.
        part.setContent(type.startsWith("message/") ? new MimeMessage(null,
                new java.io.ByteArrayInputStream(content.getBytes("UTF-8"))) : content, type);
        part.setFileName(name);
        part.setDisposition("attachment");
        return part;
    }

    private static List<AttachmentsView> attachmentRows(Activity screen) {
        List<AttachmentsView> rows = new ArrayList<AttachmentsView>();
        collect(screen.getWindow().getDecorView(), rows);
        return rows;
    }

    private static void collect(View view, List<AttachmentsView> rows) {
        // An AttachmentsView is collected without looking inside it, so rows nested within a row
        // are not counted.
        if (view instanceof AttachmentsView) {
            rows.add((AttachmentsView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), rows);
            }
        }
    }

    /** The item of the action sheet on screen with this text. */
    private static View sheetItem(String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Searches the latest dialog's window for views showing the text; get(0) throws when
        // nothing matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The reader's "Block" on a mail of an own-domain mailbox: the sender joins its blacklist, the mail goes. */
    @Test
    public void blockingTheSenderListsItAndDeletesTheMail() throws Exception {
        String number = "18600000000";
        String address = number + "@wo.cn";
        // Blocking talks to the back end, which keeps the blacklist checked below.
        BackendServer backend = MailScreens.startBackend();
        try {
            mail = MailScreens.forUser(address, "IMAP", "smtp", "imap");
            // tokens issued for the number, as a login through the login screen gets them
            MailAccountService.getInstance().saveOauthEntry(address, backend.tokenReply(number) + "+" + System.currentTimeMillis());
            // The core framework, service registry and request factory are set up, and the test
            // waits until CoreEngine reports ready before opening the reader.
            CoreApplication.init(mail.app);
            ServiceRegistry.init();
            ApiRequestFactory.install();
            CoreEngine.getInstance();
            mail.until(CoreEngine::isReady);
            ReadMailActivity reader = open("<ad@x>", "cheap watches", "spam@junk.example");

            reader.findViewById(R.id.read_mail_refuse).performClick();
            // The block click brings up a confirmation dialog, and its positive button confirms.
            mail.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The back end's blacklist for the number must gain the sender.
            mail.until(() -> backend.blacklist(number).contains("spam@junk.example"));
            mail.until(() -> mail.account.getLocalStore().getFolder("INBOX").getMessageCount() == 0);
            assertTrue(reader.isFinishing());
            // A separate JavaMail IMAP connection checks that the mail was deleted on the server,
            // not only in the local store.
            Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
            store.connect("127.0.0.1", mail.server.getImap().getPort(), address, TestAccounts.PASSWORD);
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            assertEquals(0, inbox.getMessageCount());
            store.close();
        } finally {
            backend.stop();
        }
    }

    /** A tap on a recipient without '@' (undisclosed recipients) opens its address dialog. */
    @Test
    public void tappingARecipientWithoutAnAtSignOpensItsDialog() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        MimeMessage delivered = mail.mail("<bcc@x>", "bcc", null, 1000000L);
        // An empty group as To, so the recipient text has no '@'.
        delivered.setHeader("To", "undisclosed-recipients:;");
        mail.deliver(delivered);
        ReadMailActivity reader = openDelivered();
        ArrayList<View> found = new ArrayList<View>();
        // Recipient views are filled after the mail loads, so the search repeats until one shows
        // the text.
        mail.until(() -> {
            reader.findViewById(R.id.tv_mail_receive).findViewsWithText(found, "undisclosed-recipients:;",
                    View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog lists the recipient text as one of its items.
        assertNotNull(sheetItem("undisclosed-recipients:;"));
    }
}
