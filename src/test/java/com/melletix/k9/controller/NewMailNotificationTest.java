/*
 * Delivers one message to a GreenMail user, synchronizes the account's inbox through
 * MessagingController and inspects the notifications that Robolectric's shadow NotificationManager
 * recorded. setUp starts SMTP and IMAP, builds an IMAP account on the server's ports and fetches
 * the controller singleton. tearDown stops the server and sets the static K9.togPushIsOpen back to
 * true, so a test that clears it cannot affect the next one.
 */
package com.melletix.k9.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New unread inbox mail is announced unless the push settings switch notifications off. */
@RunWith(RobolectricTestRunner.class)
public class NewMailNotificationTest {
    private GreenMail server;
    private Account account;
    private MessagingController controller;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = TestAccounts.startServer("smtp", "imap");
        account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
        // The field is static and outlives the test instance, so without this reset the false set
        // by the suppression test would silence notifications in later tests.
        K9.togPushIsOpen = true;
    }

    @Test
    public void newMailIsAnnouncedOnceWithSound() throws Exception {
        server.getUserManager().getUser(TestAccounts.USER).deliver(TestAccounts.message("news", "body"));
        // The assertions follow with no waiting, so the notification is expected to be posted
        // before this synchronous call returns.
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Masking keeps only the sound bit, so other defaults such as vibration may also be set
        // without failing the check.
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void pushSwitchOffSuppressesTheNotification() throws Exception {
        K9.togPushIsOpen = false;
        server.getUserManager().getUser(TestAccounts.USER).deliver(TestAccounts.message("news", "body"));
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);

        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
