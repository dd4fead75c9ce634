/*
 * Walks MailSettingActivity into CollectionManagerActivity's account list and from there to the
 * blacklist and collected-mailbox pages. Each test checks both what the pages show and what the
 * test back end stores for the account's number. Every test makes its own Screens with a distinct
 * number, and contacts go into the ContactDB singleton, which tearDown empties. Pages are chained
 * with screens.next, and a page's result reaches its caller through Screens.request and
 * Screens.back.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import static com.jalnovia.mail.ui.mainpage.activity.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.melletix.k9.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings page's lists per own-domain account (CollectionManagerActivity): its blacklist
 * (tasks 36870–36872) and the mailboxes collected into it, both kept at the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerActivityTest {
    /**
     * Set by each test with its own number, and stopped in tearDown.
     */
    private Screens screens;

    @After
    public void tearDown() {
        // the contacts database outlives the test
        ContactDB.getInstance().cleanContact();
        screens.stop();
    }

    @Test
    public void aContactIsAddedToTheAccountsBlacklistShownAndRemoved() throws Exception {
        screens = new Screens("18600000001");
        addContact("c1", "Spammer", "spam@junk.example");

        BlackListActivity blackList = openBlackList();
        // The blacklist page works on the account's own address.
        assertEquals(screens.address, blackList.mailAddress);

        // add: the contact picker, limited as the blacklist asks, hands back the chosen contact
        blackList.findViewById(R.id.tv_right).performClick();
        // The picker request the page started, handed back later together with the picker's
        // result.
        Intent pick = Screens.request(blackList);
        ContactSelectActivity picker = screens.next(blackList, ContactSelectActivity.class);
        ListView contacts = (ListView) picker.findViewById(R.id.mail_contacts_show_lv);
        // The picker's list fills asynchronously, so the test waits for a row before tapping.
        screens.until(() -> contacts.getAdapter().getCount() > 0);
        tapRow(contacts, 0);
        picker.findViewById(R.id.contact_select_bottom_finish).performClick();
        Screens.back(picker, blackList, pick);
        // The page reloads after the result; one entry shows that the add reached both the back
        // end and the list.
        screens.until(() -> blackList.blackList.size() == 1);
        assertEquals(Collections.singletonList("spam@junk.example"), screens.backend.blacklist(screens.number));
        assertEquals("spam@junk.example", blackList.blackList.get(0).getMainAccount());

        // remove: the row's button, confirmed
        ListView rows = (ListView) blackList.findViewById(R.id.listview_black_list);
        // Builds the row view from the adapter directly and clicks its remove button; the confirm
        // dialog follows.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_remove_black).performClick();
        screens.confirm();
        screens.until(() -> blackList.blackList.isEmpty());
        assertTrue(screens.backend.blacklist(screens.number).isEmpty());
    }

    /** A contact of the app's address book, with its addresses joined by commas. */
    private static void addContact(String id, String name, String addresses) {
        // The ID is what the search page hands back as contact_id, and the first letter is taken
        // from the name.
        Contact contact = new Contact();
        contact.setContactID(id);
        contact.setShowName(name);
        contact.setFullName(name);
        contact.setFirstLetter(name.substring(0, 1));
        contact.setOriginType(1);
        // A comma-joined list keeps several addresses on one contact.
        contact.setMainAccount(addresses);
        ContactDB.getInstance().insert(contact);
    }

    private BlackListActivity openBlackList() {
        // Goes from settings to the blacklist entry to the first row of the account list; each
        // page must be the next activity started by the one before.
        MailSettingActivity settings = screens.open(MailSettingActivity.class, new Intent(screens.app, MailSettingActivity.class));
        settings.findViewById(R.id.pocket_view_black_list).performClick();
        CollectionManagerActivity accounts = screens.next(settings, CollectionManagerActivity.class);
        tapRow((ListView) accounts.findViewById(R.id.lv_collection_manager), 0);
        return screens.next(accounts, BlackListActivity.class);
    }

    @Test
    public void aContactOfManyAddressesFromTheSearchPageIsAddedToTheBlacklistUpToItsLimit() throws Exception {
        screens = new Screens("18600000003");
        List<String> addresses = new ArrayList<>();
        // Eleven addresses on one contact, one more than the back end receives.
        for (int i = 1; i <= 11; i++) {
            addresses.add("bulk" + i + "@junk.example");
        }
        addContact("c2", "Bulk", String.join(",", addresses));

        BlackListActivity blackList = openBlackList();
        blackList.findViewById(R.id.tv_right).performClick();
        Intent pick = Screens.request(blackList);
        ContactSelectActivity picker = screens.next(blackList, ContactSelectActivity.class);
        ListView contacts = (ListView) picker.findViewById(R.id.mail_contacts_show_lv);
        // The picker lists each address as its own row, so one contact gives 11 rows.
        screens.until(() -> contacts.getAdapter().getCount() == 11);
        // the search page hands back the contact that was found, all of its addresses at once
        picker.findViewById(R.id.navigation_bar_rly).performClick();
        // Delivers the search page's result for the request that the search click started, naming
        // the whole contact rather than one row.
        shadowOf(picker).receiveResult(Screens.request(picker), Activity.RESULT_OK,
                new Intent().putExtra("contact_id", "c2"));
        picker.findViewById(R.id.contact_select_bottom_finish).performClick();
        Screens.back(picker, blackList, pick);
        screens.until(() -> !blackList.blackList.isEmpty());
        // The back end holds the first ten addresses in order; the eleventh is left out.
        assertEquals(addresses.subList(0, 10), screens.backend.blacklist(screens.number));
    }

    @Test
    public void anotherMailboxOnTheDeviceIsCollectedListedAndDeleted() throws Exception {
        screens = new Screens("18600000002");
        // a mailbox of another provider, added on the device before
        Account bob = screens.account("bob@example.com");
        // The app's own account list gets an entry for the same mailbox, tied to the device
        // account by uuid and saved with its password, so the add page can offer it.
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
        // The tap starts the list page only after an asynchronous step, so the test waits for it.
        screens.until(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        CollectionListActivity collected = screens.next(accounts, CollectionListActivity.class);
        // Nothing is collected yet.
        assertTrue(collected.accounts.isEmpty());

        // add: the device's other mailbox, picked and confirmed
        collected.findViewById(R.id.tv_collection_manager_add).performClick();
        Intent addIntent = Screens.request(collected);
        AddCollectionActivity add = screens.next(collected, AddCollectionActivity.class);
        ListView candidates = (ListView) add.findViewById(R.id.lv_add_collection);
        // The only candidate is the mailbox added above.
        assertEquals(1, candidates.getAdapter().getCount());
        tapRow(candidates, 0);
        add.findViewById(R.id.tv_right).performClick();
        // The back end is checked only after the add page finishes.
        screens.until(add::isFinishing);
        assertEquals(Collections.singletonList("bob@example.com"), screens.backend.collectedMailboxes(screens.number));
        Screens.back(add, collected, addIntent);
        assertEquals("bob@example.com", collected.accounts.get(0).getMail());

        // the list as the back end keeps it, when the page is opened again
        tapRow(own, 0);
        screens.until(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        CollectionListActivity again = screens.next(accounts, CollectionListActivity.class);
        assertEquals("bob@example.com", again.accounts.get(0).getMail());

        // delete: the row's swipe menu
        Screens.swipeMenu((ListView) again.findViewById(R.id.lv_collection_manager), 0);
        screens.until(() -> again.accounts.isEmpty());
        assertTrue(screens.backend.collectedMailboxes(screens.number).isEmpty());
    }
}
