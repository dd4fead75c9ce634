/*
 * Runs a POP3 account against GreenMail from folder listing to deletion. Listing folders must
 * create the local trash folder, and an inbox sync must fetch both delivered messages in full.
 * Deleting one under the on-delete policy must then remove it from the server and put it in the
 * local trash, after which a second sync leaves the local inbox at one message.
 */
package com.melletix.k9.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Pop3SyncTest {
    private GreenMail server;

    @Before
    public void setUp() {
        server = TestAccounts.startServer("smtp", "pop3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pop3InboxIsSynchronizedAndDeletionFollowsThePolicy() throws Exception {
        server.getUserManager().getUser(TestAccounts.USER).deliver(TestAccounts.message("first", "one"));
        server.getUserManager().getUser(TestAccounts.USER).deliver(TestAccounts.message("second", "two"));
        Account account = TestAccounts.account("POP3", server.getPop3().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        MessagingController controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());

        controller.listFoldersSynchronous(account, false, null);
        assertTrue(account.getLocalStore().getFolder(account.getTrashFolderName()).exists());
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);

        LocalFolder inbox = account.getLocalStore().getFolder("INBOX");
        // Found by subject because the local order is not relied on; if no subject matched, second
        // stays null and the flag check throws.
        LocalMessage second = null;
        for (LocalMessage message : inbox.getMessages()) {
            if ("second".equals(message.getSubject())) {
                second = message;
            }
        }
        assertEquals(2, inbox.getMessageCount());
        assertTrue(second.isSet(Flag.X_DOWNLOADED_FULL));
        assertTrue(second.getTextForDisplay().contains("two"));

        // With this policy the deletion is expected to reach the server, which the server count
        // below checks: 2 delivered, 1 left.
        account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
        controller.deleteMessage(account, "INBOX", second, null);
        // deleteMessage returns before its work is done; waiting here keeps the counts below from
        // being read too early.
        TestAccounts.awaitBackground(controller);
        assertEquals(1, server.getManagers().getImapHostManager()
                .getInbox(server.getUserManager().getUser(TestAccounts.USER)).getMessageCount());
        assertEquals(1, account.getLocalStore().getFolder(account.getTrashFolderName()).getMessageCount());

        // Syncing again must not fetch the deleted message back, so the local inbox stays at 1.
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);
        assertEquals(1, inbox.getMessageCount());
    }
}
