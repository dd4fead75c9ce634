package com.jalnovia.mail.ui.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.melletix.k9.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The settings page's collected mailboxes (proxy mail) of an own-domain account, kept at the back end. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {
    private Screens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void anotherMailboxOnTheDeviceIsCollectedListedAndDeleted() throws Exception {
        screens = new Screens("18600000002");
        // a mailbox of another provider, added on the device before
        Account bob = screens.account("bob@example.com");
        MailAccount entry = new MailAccount();
        entry.setMail("bob@example.com");
        entry.setUuid(bob.getUuid());
        List<MailAccount> all = MailAccountService.getInstance().getAccountList();
        all.add(entry);
        MailAccountService.getInstance().saveAccounts(all);
        MailAccountService.getInstance().savePassword("bob@example.com", "secret");

        MailSettingActivity settings = screens.open(MailSettingActivity.class, new Intent(screens.app, MailSettingActivity.class));
        settings.findViewById(R.id.pocket_view_collection_manager).performClick();
        CollectionManagerActivity accounts = screens.next(settings, CollectionManagerActivity.class);
        ListView own = (ListView) accounts.findViewById(R.id.lv_collection_manager);
        assertEquals(1, own.getAdapter().getCount()); // the own-domain account only
        tapRow(own, 0);
        screens.until(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        CollectionListActivity collected = screens.next(accounts, CollectionListActivity.class);
        assertTrue(collected.accounts.isEmpty());

        // add: the device's other mailbox, picked and confirmed
        collected.findViewById(R.id.tv_collection_manager_add).performClick();
        Intent addIntent = shadowOf(collected).peekNextStartedActivityForResult().intent;
        AddCollectionActivity add = screens.next(collected, AddCollectionActivity.class);
        ListView candidates = (ListView) add.findViewById(R.id.lv_add_collection);
        assertEquals(1, candidates.getAdapter().getCount());
        tapRow(candidates, 0);
        add.findViewById(R.id.tv_right).performClick();
        screens.until(add::isFinishing);
        assertEquals(Collections.singletonList("bob@example.com"), screens.backend.collectedMailboxes(screens.number));
        shadowOf(collected).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("bob@example.com", collected.accounts.get(0).getMail());

        // the list as the back end keeps it, when the page is opened again
        tapRow(own, 0);
        screens.until(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        CollectionListActivity again = screens.next(accounts, CollectionListActivity.class);
        assertEquals("bob@example.com", again.accounts.get(0).getMail());

        // delete: the row's swipe menu
        ListView rows = (ListView) again.findViewById(R.id.lv_collection_manager);
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        screens.until(() -> again.accounts.isEmpty());
        assertTrue(screens.backend.collectedMailboxes(screens.number).isEmpty());
    }
}
