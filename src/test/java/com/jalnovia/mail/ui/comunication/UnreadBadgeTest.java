package com.jalnovia.mail.ui.comunication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.service.UpdateIconNumberService;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;

/**
 * The unread badges: a selection marked read from the main screen's bottom bar is read on the
 * server, the inbox tab's badge shows what stays unread, and the launcher icon's badge
 * (UpdateIconNumberService) is sent from the count the main screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class UnreadBadgeTest {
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
    public void markingASelectionReadUpdatesTheBadges() throws Exception {
        for (int i = 0; i < 3; i++) {
            mail.deliver(mail.mail("<u" + i + "@x>", "u" + i, null, 1000000L * (i + 1)));
        }
        mail.sync();
        mail.signedIn();
        final MainActivity main = mail.start(MainActivity.class, null);
        final MessageListFragment list = (MessageListFragment) main.currentFragment;
        mail.until(() -> list.adapter.getCount() == 3);

        // Two rows selected: the bottom bar offers to mark them read (the selection has unread mail).
        list.selectItem(1);
        list.onSelect(2);
        final TextView readLabel = main.findViewById(R.id.tv_message_mark_read);
        mail.until(() -> "标记已读".equals(readLabel.getText().toString()));
        main.findViewById(R.id.btn_readed).performClick();

        final TextView tabBadge = main.findViewById(R.id.point_view_tv);
        mail.until(() -> "1".equals(tabBadge.getText().toString()));
        mail.until(() -> seenOnServer() == 2);

        // The main screen re-reads the missed calls and then sets the launcher badge.
        MissedCallManager.getInstance().refreshMissedCall(main);
        Intent[] started = new Intent[1];
        mail.until(() -> (started[0] = shadowOf(mail.app).getNextStartedService()) != null
                && UpdateIconNumberService.class.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildService(UpdateIconNumberService.class, started[0]).create().startCommand(0, 1);
        Intent badge = null;
        for (Intent sent : shadowOf(mail.app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        int iconNumber = WoMailApplication.getDefaultPreferences().getInt("iconRedNumber", -1);
        // Without missed calls the icon counts the unread mail and one more (UnreadCountCallback2).
        assertEquals(2, iconNumber);
        assertEquals(iconNumber + WoMailApplication.getDefaultPreferences().getInt("pushNumber", 0),
                badge.getIntExtra("badge_count", -1));
    }

    private int seenOnServer() throws Exception {
        Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.server.getImap().getPort(), TestAccounts.USER, TestAccounts.PASSWORD);
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            int seen = 0;
            for (javax.mail.Message m : inbox.getMessages()) {
                seen += m.isSet(Flags.Flag.SEEN) ? 1 : 0;
            }
            return seen;
        } finally {
            store.close();
        }
    }
}
