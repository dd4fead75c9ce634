package com.jalnovia.mail.ui.comunication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.service.UpdateIconNumberService;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.showmail.ReadMailActivity;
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
 * The unread badges: after a check of the inbox, after a selection is marked read from the main
 * screen's bottom bar, and after a mail is read in the reader (read on the server), the inbox
 * tab's badge shows what is unread and the launcher icon's badge (UpdateIconNumberService) is sent
 * again from the count the main screen keeps.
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
    public void aSyncMarkingASelectionReadAndReadingAMailUpdateTheBadges() throws Exception {
        for (int i = 0; i < 3; i++) {
            mail.deliver(mail.mail("<u" + i + "@x>", "u" + i, null, 1000000L * (i + 1)));
        }
        mail.signedIn();
        final MainActivity main = mail.start(MainActivity.class, null);
        final MessageListFragment list = (MessageListFragment) main.currentFragment;
        final TextView tabBadge = main.findViewById(R.id.point_view_tv);

        // A pull checks the inbox: both badges count its unread mail (the launcher's one more,
        // IconBadgeCountCallback, without missed calls).
        mail.until(() -> true);
        while (shadowOf(mail.app).getNextStartedService() != null) {
            // the counts of the screen's start
        }
        list.onRefresh(list.pullToRefreshListView);
        mail.until(() -> list.adapter.getCount() == 3 && "3".equals(tabBadge.getText().toString()));
        assertEquals(View.VISIBLE, tabBadge.getVisibility());
        assertEquals(4, launcherBadge(4));

        // Two rows selected: the bottom bar offers to mark them read (the selection has unread mail).
        list.selectItem(1);
        list.onSelect(2);
        final TextView readLabel = main.findViewById(R.id.tv_message_mark_read);
        mail.until(() -> "标记已读".equals(readLabel.getText().toString()));
        main.findViewById(R.id.btn_readed).performClick();

        mail.until(() -> "1".equals(tabBadge.getText().toString()));
        mail.until(() -> seenOnServer() == 2);
        assertEquals(2, launcherBadge(2));

        // The last unread mail read in the reader (which sets it seen on the server), then back.
        main.getActionBar().getCustomView().findViewById(R.id.btn_select_cancel).performClick();
        mail.until(() -> !list.selectMode);
        list.onOpen(3);
        Intent[] opened = new Intent[1];
        mail.until(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                && ReadMailActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        mail.screens.get(0).pause();
        ReadMailActivity reader = mail.start(ReadMailActivity.class, opened[0]);
        mail.until(() -> seenOnServer() == 3);
        reader.finish();
        mail.screens.get(0).resume();
        mail.until(() -> tabBadge.getVisibility() == View.GONE);
        assertEquals(1, launcherBadge(1));
    }

    /**
     * The launcher badge that the main screen sets through UpdateIconNumberService (started again
     * once it counted the icon's number), run as Android runs it.
     */
    private int launcherBadge(int iconNumber) throws Exception {
        Intent[] started = new Intent[1];
        mail.until(() -> {
            for (Intent each; (each = shadowOf(mail.app).getNextStartedService()) != null; ) {
                started[0] = UpdateIconNumberService.class.getName().equals(each.getComponent().getClassName()) ? each : started[0];
            }
            return started[0] != null && WoMailApplication.getDefaultPreferences().getInt("iconRedNumber", -1) == iconNumber;
        });
        Robolectric.buildService(UpdateIconNumberService.class, started[0]).create().startCommand(0, 1);
        Intent badge = null;
        for (Intent sent : shadowOf(mail.app).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent : badge;
        }
        return badge.getIntExtra("badge_count", -1) - WoMailApplication.getDefaultPreferences().getInt("pushNumber", 0);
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
