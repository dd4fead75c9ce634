/*
 * Sends a composed mail through the core engine's task sender and checks what a local GreenMail
 * SMTP server receives. The test starts SMTP and IMAP servers, builds an IMAP account on their
 * ports, makes it the current account and initialises the service registry before sending. The
 * received message must carry the subject, the account's name and address as sender, and a
 * multipart whose second part is HTML holding the body text.
 */
package com.jalnovia.mail.business.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.wo.mail.framework.core.CoreEngine;

import com.icegreen.greenmail.util.GreenMail;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.data.mail.SimpleMailInfo;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/** A mail that code hands to the engine as task 28673 goes out from the current account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class MailSenderTest {
    private GreenMail server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mailInfoSentThroughTheEngineReachesTheRecipient() throws Exception {
        server = TestAccounts.startServer("smtp", "imap");
        Account account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        MailAccountService.getInstance().setCurrentAccount(account.getEmail(), account.getUuid());
        ServiceRegistry.init();
        SimpleMailInfo info = new SimpleMailInfo();
        info.setSubject("任务：周会");
        info.setMsg("周五下午三点");
        info.addAddress("bob@example.com", "Bob");

        // The task id selects the sending task on the engine. Delivery is not awaited here, so the
        // loop below waits for it.
        CoreEngine.getInstance().getTaskSender().send(28673, info);

        // Pumps the main looper for up to 100 rounds of 50 ms, about five seconds, and stops as
        // soon as one message has arrived. waitForIncomingEmail then allows another five seconds.
        for (int i = 0; i < 100 && server.getReceivedMessages().length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.waitForIncomingEmail(5000, 1));
        MimeMessage received = server.getReceivedMessages()[0];
        assertEquals("任务：周会", received.getSubject());
        assertEquals("Alice <alice@example.com>", received.getFrom()[0].toString());
        // Body part 0 is not checked. Index 1 must be the HTML alternative.
        Multipart alternative = (Multipart) received.getContent();
        assertTrue(alternative.getBodyPart(1).isMimeType("text/html"));
        assertTrue(alternative.getBodyPart(1).getContent().toString().contains("周五下午三点"));
    }
}
