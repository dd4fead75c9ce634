package com.jalnovia.mail.ui.comunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MessageRepository;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.showmail.ReadMailActivity;
import com.melletix.k9.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;

/** The mail list as the main screen's tab 0 (FragmentFactory page 0) shows it, against GreenMail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class MessageListFragmentTest {
    private MailScreens mail;
    private FragmentActivity host;
    private MessageListFragment list;
    private final List<int[]> events = new ArrayList<int[]>();
    private final Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            events.add(new int[] {m.what, m.getData().getInt("code")});
        }
    };

    @Before
    public void setUp() {
        mail = new MailScreens("IMAP", "smtp", "imap");
        ActivityStateRegistry.handlerRegistry.register(eventHandler);
    }

    @After
    public void tearDown() {
        ActivityStateRegistry.handlerRegistry.unregister(eventHandler);
        mail.stop();
    }

    private void show() throws Exception {
        host = mail.start(FragmentActivity.class, null);
        list = (MessageListFragment) FragmentFactory.getInstance().createFragment(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        mail.until(() -> true);
    }

    private Cursor row(int position) {
        return (Cursor) list.adapter.getItem(position);
    }

    /** A pull from the list's top, as the pull-to-refresh view reports it. */
    private void pull(final int rows) throws Exception {
        list.onRefresh(list.pullToRefreshListView);
        mail.until(() -> list.adapter.getCount() == rows && !list.currentFolder.loading);
    }

    @Test
    public void unreadOnlyLeavesOutTheMessagesMarkedRead() {
        mail.signedIn();
        WoMailApplication.getDatabase(0).execSQL("INSERT INTO message_t (id, is_readed) VALUES (1, 0), (2, 0)");
        MessageRepository.getInstance().markAsRead(2);
        WoMailApplication.getDefaultPreferences().edit().putInt("KEY_MAIL_READ_STATE", 0).commit();
        Cursor unread = MessageRepository.getInstance().queryMessages(new String[] {"id"}, null, null, null);
        assertEquals(1, unread.getCount());
        unread.close();
    }

    @Test
    public void pullingChecksTheInboxAndShowsRepliesWithTheirRoot() throws Exception {
        mail.deliver(mail.mail("<plan@x>", "plan", null, 1000000L));
        mail.deliver(mail.mail("<lunch@x>", "lunch", null, 2000000L));
        mail.deliver(mail.mail("<re-plan@x>", "Re: plan", "<plan@x>", 3000000L));
        show();
        assertEquals(0, list.adapter.getCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());

        pull(2);

        // Newest first: the conversation (its reply is newest) stands as one row of two mails.
        assertEquals("Re: plan", row(0).getString(3));
        assertEquals(2, row(0).getInt(row(0).getColumnIndex("thread_count")));
        assertEquals("lunch", row(1).getString(3));
        assertEquals(1, row(1).getInt(row(1).getColumnIndex("thread_count")));

        // Opening the conversation opens the reader on the thread.
        list.onOpen(1);
        Intent reader = shadowOf(host).getNextStartedActivity();
        assertEquals(ReadMailActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.hasExtra("localsearch"));
        // A single mail opens by reference.
        list.onOpen(2);
        mail.until(() -> true);
        reader = shadowOf(host).getNextStartedActivity();
        assertTrue(reader.hasExtra("reference"));
    }

    @Test
    public void aReplySyncedBeforeItsOriginalJoinsItsThread() throws Exception {
        mail.deliver(mail.mail("<re-trip@x>", "Re: trip", "<trip@x>", 2000000L));
        mail.sync();
        mail.deliver(mail.mail("<trip@x>", "trip", null, 1000000L));
        mail.sync();
        show();
        mail.until(() -> list.adapter.getCount() == 1);
        assertEquals(2, row(0).getInt(row(0).getColumnIndex("thread_count")));
    }

    @Test
    public void aSubjectWithAngleBracketsIsShownAsWritten() throws Exception {
        mail.deliver(mail.mail("<tags@x>", "use <b> & <i>", null, 1000000L));
        show();
        pull(1);
        View row = list.adapter.getView(0, null, list.pullToRefreshListView.getRefreshableView());
        assertEquals("use <b> & <i>", ((TextView) row.findViewById(R.id.subject)).getText().toString());
    }

    @Test
    public void theTitleBarsSearchListsTheMailsOfATypedWordUntilCancelled() throws Exception {
        mail.deliver(mail.mail("<lunch@x>", "lunch on friday", null, 1000000L));
        mail.deliver(mail.mail("<plan@x>", "plan", null, 2000000L));
        mail.sync();
        mail.signedIn();
        MainActivity main = mail.start(MainActivity.class, null);
        mail.until(() -> ((MessageListFragment) main.currentFragment).adapter.getCount() == 2);

        main.getActionBar().getCustomView().findViewById(R.id.iv_title_plus_icon).performClick();
        mail.until(() -> main.getActionBar().getCustomView().findViewById(R.id.edit_input_search) != null);
        ((EditText) main.getActionBar().getCustomView().findViewById(R.id.edit_input_search)).setText("lunch");
        mail.until(() -> ((MessageListFragment) main.currentFragment).adapter.getCount() == 1);
        list = (MessageListFragment) main.currentFragment;
        assertEquals("lunch on friday", row(0).getString(3));

        main.getActionBar().getCustomView().findViewById(R.id.btn_cancel).performClick();
        mail.until(() -> ((MessageListFragment) main.currentFragment).adapter.getCount() == 2);
    }

    @Test
    public void loadMoreBringsOlderMails() throws Exception {
        for (int i = 0; i < 27; i++) {
            mail.deliver(mail.mail("<m" + i + "@x>", "mail " + i, null, 1000000L * (i + 1)));
        }
        show();
        pull(25);
        assertEquals("mail 26", row(0).getString(3));

        list.footerView.performClick();
        mail.until(() -> list.adapter.getCount() == 27);
        assertEquals("mail 0", row(26).getString(3));
    }

    @Test
    public void starMoveAndDeleteReachTheServer() throws Exception {
        mail.deliver(mail.mail("<a@x>", "a", null, 1000000L));
        mail.deliver(mail.mail("<b@x>", "b", null, 2000000L));
        mail.deliver(mail.mail("<c@x>", "c", null, 3000000L));
        mail.sync();
        show();
        mail.until(() -> list.adapter.getCount() == 3);

        // The row's "More" panel: star "c" (row 1 of the list).
        list.onOperation(1);
        list.popupWindow.getContentView().findViewById(R.id.message_list_popup_star).performClick();
        // Delete "b" from its panel.
        list.onOperation(2);
        list.popupWindow.getContentView().findViewById(R.id.message_list_popup_delete).performClick();
        mail.until(() -> list.adapter.getCount() == 2);
        // Move "a" (now row 2) to the trash by the folder picker.
        list.onOperation(2);
        list.popupWindow.getContentView().findViewById(R.id.message_list_popup_move).performClick();
        int trash = list.folderNames.indexOf(mail.account.getTrashFolderName());
        android.widget.ListView folders = list.loadingDialog.findViewById(R.id.message_list_move_folders);
        folders.performItemClick(folders, trash, trash);
        mail.until(() -> list.adapter.getCount() == 1);

        Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.server.getImap().getPort(), TestAccounts.USER, TestAccounts.PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        assertEquals(1, inbox.getMessageCount());
        assertEquals("c", inbox.getMessage(1).getSubject());
        assertTrue(inbox.getMessage(1).isSet(Flags.Flag.FLAGGED));
        Folder trashFolder = store.getFolder(mail.account.getTrashFolderName());
        trashFolder.open(Folder.READ_ONLY);
        HashSet<String> trashed = new HashSet<String>();
        for (javax.mail.Message m : trashFolder.getMessages()) {
            trashed.add(m.getSubject());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a", "b")), trashed);
        store.close();
    }

    @Test
    public void batchSelectionReportsItsCount() throws Exception {
        for (int i = 0; i < 3; i++) {
            mail.deliver(mail.mail("<s" + i + "@x>", "s" + i, null, 1000000L * (i + 1)));
        }
        mail.sync();
        show();
        mail.until(() -> list.adapter.getCount() == 3);

        // The long-press menu's "select" starts the selection; further long presses add rows.
        list.selectItem(1);
        list.onSelect(3);
        mail.until(() -> true);
        assertEquals(2, lastCode(20037));
        // Selecting a selected row again takes it out.
        list.onOpen(1);
        mail.until(() -> true);
        assertEquals(1, lastCode(20037));
        // The title bar's "select all" (event 20039).
        ActivityStateRegistry.ActionLogger.send(20039, 0);
        mail.until(() -> true);
        assertEquals(3, lastCode(20037));
        assertEquals(3, list.selectedItems.size());
    }

    private int lastCode(int what) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i)[0] == what) {
                return events.get(i)[1];
            }
        }
        return -1;
    }
}
