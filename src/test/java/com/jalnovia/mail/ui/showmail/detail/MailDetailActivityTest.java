package com.jalnovia.mail.ui.showmail.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.jalnovia.mail.ui.mainpage.utils.QuickReplyStore;
import com.melletix.k9.K9;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.activity.MessageReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/** The conversation screen as a new-mail notification opens it (the app's display listener). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class MailDetailActivityTest {
    private MailScreens mail;

    @Before
    public void setUp() {
        mail = new MailScreens("IMAP", "smtp", "imap");
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    @Test
    public void aMailWithoutADateShows() throws Exception {
        MimeMessage undated = TestAccounts.message("无日期", "正文");
        undated.removeHeader("Date");
        mail.deliver(undated);
        mail.sync();
        MailDetailActivity screen = open("INBOX");
        assertEquals("无日期", ((TextView) screen.findViewById(R.id.tv_subject)).getText().toString());
    }

    @Test
    public void aNotifiedMailShowsAndIsStarredAndAnswered() throws Exception {
        mail.deliver(mail.mail("<meeting@x>", "会议", null, 1000000L));
        mail.sync();
        MailDetailActivity screen = open("INBOX");
        assertEquals("会议", ((TextView) screen.findViewById(R.id.tv_subject)).getText().toString());

        screen.findViewById(R.id.iv_star).performClick();
        EditText quickReply = (EditText) screen.findViewById(R.id.et_mail_quick_replay);
        quickReply.requestFocus();
        shadowOf(screen).setCurrentFocus(quickReply);
        quickReply.setText("收到，准时参加");
        screen.findViewById(R.id.iv_mail_quick_replay).performClick();
        MimeMessage reply = mail.received("Re:会议");
        assertEquals("<meeting@x>", reply.getHeader("In-Reply-To")[0]);
        assertEquals("bob@example.com", ((javax.mail.internet.InternetAddress) reply.getAllRecipients()[0]).getAddress());

        Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.server.getImap().getPort(), TestAccounts.USER, TestAccounts.PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        assertTrue(inbox.getMessage(1).isSet(Flags.Flag.FLAGGED));
        store.close();
    }

    /** The screen on the first mail of the folder, as a notification opens it, its loads done. */
    private MailDetailActivity open(String folder) throws Exception {
        MessageReference ref = new MessageReference();
        ref.accountUuid = mail.account.getUuid();
        ref.folderName = folder;
        ref.uid = mail.account.getLocalStore().getFolder(folder).getMessages().get(0).getUid();
        final MailDetailActivity screen = mail.start(MailDetailActivity.class,
                K9.getDisplayListener().onDisplayMessageIntent(mail.app, ref));
        mail.until(() -> screen.mMailAdapter != null && screen.mMessage != null);
        return screen;
    }

    @Test
    public void aChosenCannedReplyIsTheTextOfTheReply() throws Exception {
        mail.deliver(mail.mail("<lunch@x>", "午餐", null, 1000000L));
        mail.sync();
        MailDetailActivity screen = open("INBOX");

        screen.findViewById(R.id.iv_lighting_reply).performClick();
        String chosen = new QuickReplyStore(screen).loadList().get(1);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_lighting_reply)).performItemClick(1);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        mail.received("Re:午餐").writeTo(reply);
        assertTrue(reply.toString("UTF-8").contains(chosen));
    }

    @Test
    public void aMailOfTheSentFolderShowsItselfNotTheInboxMailOfItsUid() throws Exception {
        mail.deliver(mail.mail("<in@x>", "来信", null, 1000000L));
        Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.server.getImap().getPort(), TestAccounts.USER, TestAccounts.PASSWORD);
        Folder sent = store.getFolder("Sent");
        sent.create(Folder.HOLDS_MESSAGES);
        sent.appendMessages(new javax.mail.Message[] {mail.mail("<out@x>", "去信", null, 2000000L)});
        store.close();
        mail.sync();
        mail.controller.synchronizeMailboxSynchronous(mail.account, "Sent", null, null);

        MailDetailActivity screen = open("Sent");
        assertEquals("去信", screen.mList.get(0).getMessage().getSubject());
    }
}
