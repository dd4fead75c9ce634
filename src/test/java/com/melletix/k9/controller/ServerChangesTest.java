/*
 * Checks that MessagingController carries flag changes, moves, deletions, drafts and trash
 * emptying from the device to the IMAP server. setUp runs per test: it delivers three messages
 * with subjects a, b and c to a fresh GreenMail user, lists the account's folders and syncs the
 * inbox, so the local inbox holds copies to act on. The operations run as background work, so the
 * tests wait with TestAccounts.awaitBackground before reading server folders through GreenMail's
 * ImapHostManager and local folders through the account's store.
 */
package com.melletix.k9.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.melletix.k9.Account;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.Flags;

/** Flags, moves and deletions made on the device reach the IMAP server. */
@RunWith(RobolectricTestRunner.class)
public class ServerChangesTest {
    private GreenMail server;
    private GreenMailUser user;
    private ImapHostManager imap;
    private Account account;
    private MessagingController controller;
    private LocalFolder inbox;

    @Before
    public void setUp() throws Exception {
        server = TestAccounts.startServer("smtp", "imap");
        user = server.getUserManager().getUser(TestAccounts.USER);
        imap = server.getManagers().getImapHostManager();
        for (String subject : new String[] {"a", "b", "c"}) {
            user.deliver(TestAccounts.message(subject, "text " + subject));
        }
        account = TestAccounts.account("IMAP", server.getImap().getPort(), server.getSmtp().getPort(),
                TestAccounts.PASSWORD);
        controller = MessagingController.getInstance(RuntimeEnvironment.getApplication());
        controller.listFoldersSynchronous(account, true, null);
        controller.synchronizeMailboxSynchronous(account, "INBOX", null, null);
        inbox = account.getLocalStore().getFolder("INBOX");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Linear scan by subject that returns the first match or null; the subjects a, b and c are
     * distinct, so one message matches each.
     */
    private LocalMessage local(LocalFolder folder, String subject) throws Exception {
        for (LocalMessage message : folder.getMessages()) {
            if (subject.equals(message.getSubject())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sorted so the comparisons do not depend on the server's storage order; after moving b, for
     * example, the inbox gives [a, c].
     */
    private List<String> subjects(MailFolder folder) throws Exception {
        List<String> subjects = new ArrayList<String>();
        for (StoredMessage message : folder.getMessages()) {
            subjects.add(message.getMimeMessage().getSubject());
        }
        Collections.sort(subjects);
        return subjects;
    }

    @Test
    public void flagReachesServer() throws Exception {
        controller.setFlag(account, "INBOX", Collections.singletonList(local(inbox, "a")), Flag.FLAGGED, true);
        TestAccounts.awaitBackground(controller);

        // For each server message the FLAGGED flag must be set exactly when its subject is a, so a
        // flag that spread to b or c fails as well.
        for (StoredMessage message : imap.getInbox(user).getMessages()) {
            boolean a = "a".equals(message.getMimeMessage().getSubject());
            assertEquals(a, message.getFlags().contains(Flags.Flag.FLAGGED));
        }
        // Re-read from the folder by uid, so the flag is checked as stored rather than on the
        // object passed in.
        assertTrue(inbox.getMessage(local(inbox, "a").getUid()).isSet(Flag.FLAGGED));
    }

    @Test
    public void moveReachesServer() throws Exception {
        // Expected result: server inbox [a, c] and Archive [b]; locally 2 in the inbox and 1 in
        // Archive.
        controller.moveMessages(account, "INBOX", Collections.singletonList(local(inbox, "b")), "Archive", null);
        TestAccounts.awaitBackground(controller);

        assertEquals(Arrays.asList("a", "c"), subjects(imap.getInbox(user)));
        assertEquals(Collections.singletonList("b"), subjects(imap.getFolder(user, "Archive")));
        assertEquals(2, inbox.getMessageCount());
        assertEquals(1, account.getLocalStore().getFolder("Archive").getMessageCount());
    }

    @Test
    public void deletionGoesThroughTrashAndLeavesServer() throws Exception {
        // Deleting from the inbox moves c to the server's Trash instead of removing it: Trash [c],
        // inbox [a, b].
        controller.deleteMessage(account, "INBOX", local(inbox, "c"), null);
        TestAccounts.awaitBackground(controller);
        assertEquals(Collections.singletonList("c"), subjects(imap.getFolder(user, "Trash")));
        assertEquals(Arrays.asList("a", "b"), subjects(imap.getInbox(user)));

        // The Trash is synced first so a local copy of c exists to pass to deleteMessage; deleting
        // from the Trash then removes it on the server and locally, giving 0 and 0.
        controller.synchronizeMailboxSynchronous(account, "Trash", null, null);
        LocalFolder trash = account.getLocalStore().getFolder("Trash");
        controller.deleteMessage(account, "Trash", local(trash, "c"), null);
        TestAccounts.awaitBackground(controller);
        assertEquals(0, imap.getFolder(user, "Trash").getMessageCount());
        assertEquals(0, trash.getMessageCount());
    }

    @Test
    public void savedDraftShowsOnceAfterTheDraftsAreChecked() throws Exception {
        MimeMessage draft = new MimeMessage();
        draft.setSubject("unfinished");
        draft.setBody(new TextBody("dear Bob,"));
        // The draft saved locally and its copy fetched from the server by the sync below must
        // count once in the local Drafts folder.
        controller.saveDraft(account, draft);
        TestAccounts.awaitBackground(controller);
        controller.synchronizeMailboxSynchronous(account, "Drafts", null, null);
        assertEquals(1, account.getLocalStore().getFolder("Drafts").getMessageCount());
    }

    @Test
    public void draftIsStoredOnServerAndTrashIsEmptiedThere() throws Exception {
        MimeMessage draft = new MimeMessage();
        draft.setSubject("unfinished");
        draft.setBody(new TextBody("dear Bob,"));
        controller.saveDraft(account, draft);
        // Both operations are queued before a single wait, so both must be done when it returns.
        controller.deleteMessage(account, "INBOX", local(inbox, "a"), null);
        TestAccounts.awaitBackground(controller);
        assertEquals(Collections.singletonList("unfinished"), subjects(imap.getFolder(user, "Drafts")));
        assertEquals(1, imap.getFolder(user, "Trash").getMessageCount());

        // Emptying the trash is expected to clear it on both sides: 1 message before, 0 after.
        controller.emptyTrash(account, null);
        TestAccounts.awaitBackground(controller);
        assertEquals(0, imap.getFolder(user, "Trash").getMessageCount());
        assertEquals(0, account.getLocalStore().getFolder("Trash").getMessageCount());
    }
}
