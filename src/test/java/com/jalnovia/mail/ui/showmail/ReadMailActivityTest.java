package com.jalnovia.mail.ui.showmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.DialogActivity;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.melletix.k9.activity.MessageReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.mail.internet.MimeMessage;

/** The reader as the mail list opens a mail (by reference), against GreenMail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class ReadMailActivityTest {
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
    public void aMailOpensAndItsQuickReplyIsSentAndAnnounced() throws Exception {
        mail.deliver(mail.mail("<lunch@x>", "lunch", null, 1000000L));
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
}
