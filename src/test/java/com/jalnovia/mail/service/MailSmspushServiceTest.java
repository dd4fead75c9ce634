/*
 * Checks that MailSmspushService fetches the default account's inbox only when a data SMS starts
 * with the push prefix. A MailScreens fixture provides the mail servers and the account. The test
 * syncs first, starts the push service, and then delivers one message to the server so that a
 * later fetch has something to find. A plain data SMS must leave the local inbox empty, while a
 * push SMS must bring the message in.
 */
package com.jalnovia.mail.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.comunication.MailScreens;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/**
 * The SMS push service, started as the legacy login starts it: a push SMS ("//UID…" as data on
 * port 16666) makes the default account fetch its inbox; another data SMS does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class MailSmspushServiceTest {
    private MailScreens mail;

    @After
    public void tearDown() {
        mail.stop();
    }

    /** A GSM SMS-DELIVER PDU from 13800138000 carrying the bytes as 8-bit data. */
    private static byte[] dataSms(String text) {
        // getBytes uses the platform charset, so the PDU carries the text in that encoding.
        byte[] data = text.getBytes();
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last header entry is the data length. ByteArrayOutputStream.write keeps only its low
        // eight bits, so the text must stay under 256 bytes.
        int[] head = {0x00, 0x04, 0x0B, 0x91, 0x31, 0x08, 0x10, 0x83, 0x00, 0xF0, 0x00, 0x04,
                0x21, 0x30, 0x11, 0x21, 0x43, 0x00, 0x00, data.length};
        for (int b : head) {
            pdu.write(b);
        }
        pdu.write(data, 0, data.length);
        return pdu.toByteArray();
    }

    private void receive(String text) {
        // Broadcast as a data SMS addressed to port 16666, with the single PDU in the pdus extra.
        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:16666"));
        sms.putExtra("pdus", new Object[] {dataSms(text)});
        mail.app.sendBroadcast(sms);
    }

    @Test
    public void aPushSmsFetchesTheInboxAndAnotherDoesNot() throws Exception {
        mail = new MailScreens("IMAP", "smtp", "imap");
        mail.sync();
        MailSmspushService.startSmsPush(mail.app);
        Robolectric.buildService(MailSmspushService.class).create().startCommand(0, 1);
        mail.deliver(mail.mail("<news@x>", "news", null, 1000000L));

        // Before checking, the test drains the main looper and the controller's background work,
        // so any fetch the plain SMS started would already show in the inbox.
        receive("hello");
        shadowOf(Looper.getMainLooper()).idle();
        TestAccounts.awaitBackground(mail.controller);
        assertEquals(0, mail.account.getLocalStore().getFolder("INBOX").getMessages().size());

        receive("//UID123");
        // The push SMS must bring the delivered message into the local inbox, polled with the
        // fixture's until.
        mail.until(() -> mail.account.getLocalStore().getFolder("INBOX").getMessages().size() == 1);
    }
}
