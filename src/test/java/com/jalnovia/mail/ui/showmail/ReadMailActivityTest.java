package com.jalnovia.mail.ui.showmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.DialogActivity;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.activity.MessageReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.wo.mail.framework.core.CoreApplication;
import cn.wo.mail.framework.core.CoreEngine;
import standin.BackendServer;

import javax.mail.Folder;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/** The reader as the mail list opens a mail (by reference), against GreenMail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class ReadMailActivityTest {
    private MailScreens mail;

    @After
    public void tearDown() {
        mail.stop();
    }

    private ReadMailActivity open(String messageId, String subject, String from) throws Exception {
        javax.mail.internet.MimeMessage delivered = mail.mail(messageId, subject, null, 1000000L);
        if (from != null) {
            delivered.setFrom(new javax.mail.internet.InternetAddress(from));
            delivered.saveChanges();
            delivered.setHeader("Message-ID", messageId);
        }
        mail.deliver(delivered);
        mail.sync();
        MessageReference ref = new MessageReference();
        ref.accountUuid = mail.account.getUuid();
        ref.folderName = "INBOX";
        ref.uid = mail.account.getLocalStore().getFolder("INBOX").getMessages().get(0).getUid();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ReadMailActivity.actionDisplayMeailDetail(list, ref, null, true);
        Intent intent = shadowOf(list).getNextStartedActivity();
        final ReadMailActivity reader = Robolectric.buildActivity(ReadMailActivity.class, intent).setup().get();
        mail.until(() -> reader.mMessage != null);
        return reader;
    }

    @Test
    public void aMailOpensAndItsQuickReplyIsSentAndAnnounced() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        final ReadMailActivity reader = open("<lunch@x>", "lunch", null);
        assertEquals("lunch", reader.tvMailDetail.getText().toString());
        assertTrue(reader.mail.getTotalBody().contains("text of lunch"));

        reader.quickReplayText.requestFocus();
        shadowOf(reader).setCurrentFocus(reader.quickReplayText);
        reader.quickReplayText.setText("好的");
        reader.quickReplayImage.performClick();
        MimeMessage reply = mail.received("Re:lunch");
        assertNotNull(reply);
        assertEquals("<lunch@x>", reply.getHeader("In-Reply-To")[0]);
        assertTrue(((String) reply.getContent()).startsWith("好的"));

        // The sent reply is announced by the hint screen that DialogReceiver opens.
        mail.until(() -> true);
        Intent hint = shadowOf(mail.app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), hint.getComponent().getClassName());
    }

    /** The reader's "Block" on a mail of an own-domain mailbox: the sender joins its blacklist, the mail goes. */
    @Test
    public void blockingTheSenderListsItAndDeletesTheMail() throws Exception {
        String number = "18600000000";
        String address = number + "@wo.cn";
        BackendServer backend = MailScreens.startBackend();
        try {
            mail = MailScreens.forUser(address, "IMAP", "smtp", "imap");
            MailAccountService.getInstance().saveOauthEntry(address, backend.tokenReply(address) + "+" + System.currentTimeMillis());
            CoreApplication.init(mail.app);
            ServiceRegistry.init();
            ApiRequestFactory.install();
            CoreEngine.getInstance();
            mail.until(CoreEngine::isReady);
            ReadMailActivity reader = open("<ad@x>", "cheap watches", "spam@junk.example");

            reader.findViewById(R.id.read_mail_refuse).performClick();
            mail.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            mail.until(() -> backend.blacklist(number).contains("spam@junk.example"));
            mail.until(() -> mail.account.getLocalStore().getFolder("INBOX").getMessageCount() == 0);
            assertTrue(reader.isFinishing());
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
}
