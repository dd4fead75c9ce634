/*
 * Exercises SendMailActivity end to end under Robolectric against a GreenMail server with SMTP and
 * IMAP from TestAccounts. Each test opens the screen the way the app does: a bare caller activity
 * runs a static starter, and the intent it records is used to build SendMailActivity. settle waits
 * for MessagingController's background work and then drains the main looper. send clicks the
 * action bar's right button and then settles. Results are checked on GreenMail's received
 * messages, on the local Outbox and Drafts folders, and on dialogs and toasts. The last tests
 * start a BackendServer and use an account whose stored password the mail server refuses, to check
 * token refresh and its failure path.
 */
package com.jalnovia.mail.ui.sendmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.attach.file.FileChooserActivity;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.misc.Attachment;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;

import standin.BackendServer;

/** The compose screen, opened by its starters as the app opens it, against GreenMail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class SendMailActivityTest {
    /**
     * Started fresh for each test with SMTP and IMAP; stopped in tearDown.
     */
    private GreenMail server;
    /**
     * Points at the server's ports with TestAccounts.PASSWORD; the SMTP-down and token tests
     * replace it with an account of their own.
     */
    private Account account;
    private Application app;
    /**
     * Application-wide controller whose background work settle waits on.
     */
    private MessagingController controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DialogUtils.init(app);
        server = TestAccounts.startServer("smtp", "imap");
        account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        controller = MessagingController.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen that its starter opens from another screen of the app, with its source mail read. */
    private SendMailActivity open(Consumer<Activity> starter) throws Exception {
        // A bare Activity is the caller, so the starter's startActivity is captured by its shadow
        // instead of launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // screen is fully up before settle runs.
        SendMailActivity activity = Robolectric.buildActivity(SendMailActivity.class, intent).setup().get();
        // Settling lets a reply, forward or draft screen finish loading its source mail before the
        // test reads the fields.
        settle();
        return activity;
    }

    private void settle() throws Exception {
        // Background work goes first, because what it posts back to the main thread only runs when
        // the looper is drained after it.
        TestAccounts.awaitBackground(controller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(SendMailActivity activity) throws Exception {
        // The send action is the right button inside the action bar's custom view, not a menu
        // item.
        activity.getActionBar().getCustomView().findViewById(R.id.iv_right_button).performClick();
        settle();
    }

    /** A mail from bob in the inbox on the device. */
    private LocalMessage storeInInbox(String subject, String text) throws Exception {
        javax.mail.internet.MimeMessage mail = TestAccounts.message(subject, text);
        // This Cc recipient is what reply-all must copy into the Cc field.
        mail.addRecipient(javax.mail.Message.RecipientType.CC, new InternetAddress("carol@example.com"));
        // A fixed Message-ID, so the reply's In-Reply-To can be compared with it.
        mail.setHeader("Message-ID", "<m1@example.com>");
        LocalFolder inbox = account.getLocalStore().getFolder(account.getInboxFolderName());
        // Opened read-write because storeMessage writes into it.
        inbox.open(LocalFolder.OPEN_MODE_RW);
        MimeMessage message = MimeMessage.fromJavaMail(mail);
        // The UID is set by hand because the message never came from the server; the reply starter
        // looks the mail up by this UID.
        message.setUid("7");
        return inbox.storeMessage(message, true);
    }

    private int outboxCount() throws Exception {
        return account.getLocalStore().getFolder(account.getOutboxFolderName()).getMessageCount();
    }

    @Test
    public void newMailReachesTheRecipient() throws Exception {
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.toAddressView.addressInput.setText("bob@example.com");
        activity.subjectView.setText("周报");
        activity.messageField.setText("本周完成了发信功能");

        send(activity);

        // Waits up to 5 seconds for one message to reach GreenMail.
        assertTrue(server.waitForIncomingEmail(5000, 1));
        javax.mail.internet.MimeMessage received = server.getReceivedMessages()[0];
        assertEquals("周报", received.getSubject());
        assertEquals("bob@example.com", received.getAllRecipients()[0].toString());
        // The received content is a multipart whose first part must be text/plain and hold the
        // typed body.
        Multipart alternative = (Multipart) received.getContent();
        assertTrue(alternative.getBodyPart(0).isMimeType("text/plain"));
        assertTrue(alternative.getBodyPart(0).getContent().toString().contains("本周完成了发信功能"));
        assertTrue(activity.isFinishing());
        // An empty Outbox shows the queued copy was removed after the send succeeded.
        assertEquals(0, outboxCount());
    }

    @Test
    public void attachmentButtonTogglesTheGalleryWithNothingFocused() throws Exception {
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        // Visibility is read before the click, so the check holds for whichever state the screen
        // starts in.
        boolean shown = activity.attachmentGallery.getVisibility() == android.view.View.VISIBLE;
        activity.findViewById(R.id.send_mail_attachment_button).performClick();
        assertEquals(!shown, activity.attachmentGallery.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void replyAllQuotesTheMailAndAnswersItsPeople() throws Exception {
        final LocalMessage source = storeInInbox("会议", "明天十点开会");
        SendMailActivity activity = open(caller -> SendMailActivity.startReply(caller, account.getUuid(),
                account.getInboxFolderName(), source.getUid(), true, ""));

        assertEquals("Re: 会议", activity.subjectView.getText().toString());
        assertEquals("bob@example.com,", activity.toAddressView.getAddresses());
        assertEquals("carol@example.com,", activity.ccAddressView.getAddresses());
        // The quoted original is loaded into a WebView, and the shadow keeps the data of the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(activity.quotedTextView).getLastLoadDataWithBaseURL().data.contains("明天十点开会"));

        activity.messageField.setText("收到");
        send(activity);
        // Two messages are awaited because GreenMail stores one copy per recipient, here To and
        // Cc; the first copy is checked.
        assertTrue(server.waitForIncomingEmail(5000, 2));
        javax.mail.internet.MimeMessage received = server.getReceivedMessages()[0];
        assertEquals("<m1@example.com>", received.getHeader("In-Reply-To")[0]);
    }

    @Test
    public void forwardQuotesTheMailUnderItsHeader() throws Exception {
        final LocalMessage source = storeInInbox("报价", "价格见下");
        SendMailActivity activity = open(caller -> SendMailActivity.startForward(caller,
                new ForwardInfo(account.getUuid(), account.getInboxFolderName(), source.getUid(), "")));

        assertEquals("Fwd: 报价", activity.subjectView.getText().toString());
        // A forward starts with no recipients.
        assertEquals("", activity.toAddressView.getAddresses());
        String quoted = shadowOf(activity.quotedTextView).getLastLoadDataWithBaseURL().data;
        assertTrue(quoted.contains("价格见下"));
        // The quote's header names the original sender.
        assertTrue(quoted.contains("bob@example.com"));
    }

    @Test
    public void backspaceRemovesOnlyTheLastAddress() throws Exception {
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.toAddressView.addressInput.setText("ann@example.com,");
        // The second address is the tail of the first, so the test can tell removing the last
        // entry from removing some entry whose text matches.
        activity.toAddressView.addressInput.setText("n@example.com,");
        // Two delete presses, and the first address must survive both.
        for (int i = 0; i < 2; i++) {
            activity.toAddressView.addressInput.dispatchKeyEvent(
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        }
        assertEquals("ann@example.com,", activity.toAddressView.getAddresses());
    }

    @Test
    public void draftIsSavedAndOpensAgain() throws Exception {
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.toAddressView.addressInput.setText("bob@example.com");
        activity.subjectView.setText("草稿");
        // typed key by key: a change to a field that already holds text marks the draft
        activity.messageField.setText("还没写");
        activity.messageField.append("完");
        // Back with unsaved changes brings up a dialog; its positive button is the one that saves
        // the draft the Drafts check below needs.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        LocalFolder drafts = account.getLocalStore().getFolder(account.getDraftsFolderName());
        List<LocalMessage> saved = drafts.getMessages();
        // Exactly one draft, so one save leaves no second copy.
        assertEquals(1, saved.size());
        // The reference is built from account, folder and UID, the three fields the draft starter
        // needs.
        final MessageReference reference = new MessageReference();
        reference.accountUuid = account.getUuid();
        reference.folderName = account.getDraftsFolderName();
        reference.uid = saved.get(0).getUid();

        SendMailActivity reopened = open(caller -> SendMailActivity.startEditDraft(caller, reference));
        assertEquals("草稿", reopened.subjectView.getText().toString());
        assertEquals("bob@example.com,", reopened.toAddressView.getAddresses());
        // Both typed pieces must come back joined, so the append after setText reached the saved
        // body.
        assertEquals("还没写完", reopened.messageField.getText().toString());
    }

    @Test
    public void fileFromTheChooserIsSentAsAttachment() throws Exception {
        // A non-ASCII file name, so the check below shows the name survives MIME encoding and
        // decoding.
        File file = new File(app.getCacheDir(), "合同.pdf");
        // Holds a byte above 0x7f, so the byte-for-byte compare catches any change a text encoding
        // makes to the file.
        byte[] content = {'%', 'P', 'D', 'F', 1, 2, 3, (byte) 0xff};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.toAddressView.addressInput.setText("bob@example.com");
        activity.subjectView.setText("合同");
        activity.messageField.setText("请查收");

        // The placeholder opens a dialog whose pick-file item starts FileChooserActivity for a
        // result.
        activity.attachmentPlaceholder.performClick();
        shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(R.id.sendmail_pick_file);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser hands its picks back through the static selectedUris list, not the result
        // intent, so the list is filled before the empty OK result is delivered.
        FileChooserActivity.selectedUris = new ArrayList<Uri>();
        FileChooserActivity.selectedUris.add(Uri.fromFile(file));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        // Attachments load asynchronously into a static list: the loop drains the main looper
        // every 20 ms, up to 200 times (about 4 seconds), until the first attachment reaches
        // COMPLETE.
        for (int i = 0; i < 200 && (SendMailActivity.attachments.isEmpty()
                || SendMailActivity.attachments.get(0).state != Attachment.LoadingState.COMPLETE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more drain runs anything posted by the final load step.
        shadowOf(Looper.getMainLooper()).idle();

        send(activity);

        assertTrue(server.waitForIncomingEmail(5000, 1));
        Multipart parts = (Multipart) server.getReceivedMessages()[0].getContent();
        // Part 0 is the body text and part 1 the file; the encoded file name is decoded before the
        // compare.
        assertEquals("合同.pdf", javax.mail.internet.MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
        assertTrue(java.util.Arrays.equals(content, IOUtils.toByteArray(parts.getBodyPart(1).getInputStream())));
    }

    @Test
    public void noRecipientStopsTheSend() throws Exception {
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.subjectView.setText("无人");

        send(activity);

        // With no To address the screen shows the to-empty error dialog; it neither finishes nor
        // queues the mail.
        assertEquals(app.getString(R.string.compose_error_to_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, outboxCount());
    }

    @Test
    public void invalidAddressStopsTheSend() throws Exception {
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        // No '@', so the address fails validation, and the error message quotes the text as typed.
        activity.toAddressView.addressInput.setText("bob.example.com");
        activity.subjectView.setText("地址错了");

        send(activity);

        assertEquals(app.getString(R.string.compose_error_to_addr, "bob.example.com"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, outboxCount());
    }

    @Test
    public void contactWithoutNameIsSuggested() throws Exception {
        // The input view is built on its own, without a compose screen.
        SEAutoCompleteTextView input = new SEAutoCompleteTextView(app);
        ArrayList<com.melletix.k9.mail.Address> contacts = new ArrayList<com.melletix.k9.mail.Address>();
        // A contact with a null display name; filtering on part of its address must still list it.
        contacts.add(new com.melletix.k9.mail.Address("dave@example.com", null));
        input.addressAdapter.setAddresses(contacts);
        input.addressAdapter.getFilter().filter("dave");
        // The filter publishes its results through the main looper, so the looper is drained
        // before reading the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dave@example.com", ((com.melletix.k9.mail.Address) input.addressAdapter.getItem(0)).getAddress());
    }

    @Test
    public void mailStaysInTheOutboxWhileSmtpIsDownAndGoesOnRetry() throws Exception {
        int port;
        // Port 0 yields a free port, and closing the socket leaves nothing listening there when
        // the mail is first sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Same IMAP, but SMTP goes to the closed port.
        account = TestAccounts.account("IMAP", server.getImap().getPort(), port, TestAccounts.PASSWORD);
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.toAddressView.addressInput.setText("bob@example.com");
        activity.subjectView.setText("稍后送达");
        activity.messageField.setText("服务器恢复后发出");

        send(activity);

        // The failed send leaves the mail queued in the Outbox and shows the failure toast.
        assertEquals(1, outboxCount());
        assertEquals("邮件发送失败", ShadowToast.getTextOfLatestToast());

        // A second GreenMail now listens on the port the account sends to, with the same user and
        // password.
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            smtp.setUser(TestAccounts.USER, TestAccounts.USER, TestAccounts.PASSWORD);
            // Retries the Outbox directly, with a null listener.
            controller.sendPendingMessages(account, null);
            settle();
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            assertEquals("稍后送达", smtp.getReceivedMessages()[0].getSubject());
            // The Outbox empties once the retried mail is delivered.
            assertEquals(0, outboxCount());
        } finally {
            smtp.stop();
        }
    }

    private static final String NUMBER = "13012345678";
    /**
     * The token callback below rebuilds this address from the bare number by adding the same
     * domain.
     */
    private static final String TOKEN_MAIL = NUMBER + "@wo.cn";

    /**
     * Sends a mail from an account whose token the mail server no longer takes; the token server
     * holds the account's stored token entry (oauthReply, a login's reply). The mail server takes
     * each token the token server issues as the password.
     */
    private void sendWithExpiredToken(BackendServer backend, String oauthReply) throws Exception {
        // The user's password starts as a value no issued token equals, so a login only works
        // after a token is issued.
        server.setUser(TOKEN_MAIL, TOKEN_MAIL, "no-token-yet");
        // The callback is given the account without the domain, so the domain is added to find the
        // GreenMail user; each new token becomes that user's password.
        BackendServer.onToken((user, token) -> server.getUserManager().getUserByEmail(user + "@wo.cn").setPassword(token));
        // The stored entry is the reply, a '+', and the current time in milliseconds.
        MailAccountService.getInstance().saveOauthEntry(TOKEN_MAIL, oauthReply + "+" + System.currentTimeMillis());
        // Password both servers refuse, because the GreenMail password is never this value.
        String expired = "T_expired0123456789";
        account = Preferences.getPreferences(app).newAccount();
        account.setEmail(TOKEN_MAIL);
        // IMAP logs in with the bare number and SMTP with the full address; both use the refused
        // password without TLS.
        account.setStoreUri(Store.createStoreUri(new ServerSettings("IMAP", "127.0.0.1", server.getImap().getPort(),
                ConnectionSecurity.NONE, AuthType.PLAIN, NUMBER, expired, null)));
        account.setTransportUri(Transport.createTransportUri(new ServerSettings("SMTP", "127.0.0.1",
                server.getSmtp().getPort(), ConnectionSecurity.NONE, AuthType.PLAIN, TOKEN_MAIL, expired, null)));
        // Saved, so the compose screen can find the account through Preferences.
        account.save(Preferences.getPreferences(app));
        SendMailActivity activity = open(caller -> SendMailActivity.startWithAccount(caller, account));
        activity.toAddressView.addressInput.setText("bob@example.com");
        activity.subjectView.setText("令牌过期后");
        activity.messageField.setText("照常发出");
        send(activity);
    }

    private BackendServer startBackend() throws Exception {
        // The back end's port is the text after the last ':' in the servers property; for example
        // host:8080 gives 8080, the port the app itself will call.
        String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        return BackendServer.start(Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1)));
    }

    @Test
    public void refusedTokenIsRefreshedAndTheMailGoesOut() throws Exception {
        BackendServer backend = startBackend();
        try {
            // A genuine token reply for the number, so the refresh can succeed.
            sendWithExpiredToken(backend, backend.tokenReply(NUMBER));

            // Ten seconds, because the refused login, the refresh and the retried send all have to
            // happen first.
            assertTrue(server.waitForIncomingEmail(10000, 1));
            assertEquals("令牌过期后", server.getReceivedMessages()[0].getSubject());
            // TokenFail must stay unset after a successful refresh.
            assertFalse(WoMailApplication.getDefaultPreferences().getBoolean("TokenFail", false));
        } finally {
            // The callback refers to this test's GreenMail, so it is cleared before the back end
            // stops.
            BackendServer.onToken(null);
            backend.stop();
        }
    }

    @Test
    public void refusedRefreshKeepsTheMailAndMarksTheTokenFailed() throws Exception {
        BackendServer backend = startBackend();
        try {
            // A hand-written reply in the login JSON shape, whose refresh this test expects the
            // back end to refuse.
            sendWithExpiredToken(backend, "{\"access_token\":\"old\",\"refresh_token\":\"revoked\",\"expires_in\":7200,"
                    + "\"user_id\":\"" + NUMBER + "\"}");

            // Polls the flag every 50 ms for up to 200 tries (about 10 seconds) before asserting
            // it.
            for (int i = 0; i < 200 && !WoMailApplication.getDefaultPreferences().getBoolean("TokenFail", false); i++) {
                Thread.sleep(50);
            }
            assertTrue(WoMailApplication.getDefaultPreferences().getBoolean("TokenFail", false));
            // After the failed refresh the mail stays queued and nothing is delivered.
            assertEquals(1, outboxCount());
            assertEquals(0, server.getReceivedMessages().length);
        } finally {
            BackendServer.onToken(null);
            backend.stop();
        }
    }
}
