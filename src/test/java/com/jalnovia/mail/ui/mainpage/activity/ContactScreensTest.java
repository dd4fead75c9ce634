/*
 * Drives the contact detail, edit, group, member-select, phone-contact, search and picker screens
 * over the ContactDB and GroupDB singletons. Each test checks both what the screens show and what
 * the stores hold afterwards. setUp empties the contact store and seeds two contacts, which the
 * tests tap as rows 0 and 1. Screens are opened through Screens and the next one is taken with
 * screens.next; a screen that returns a result is closed with back, given the request that request
 * captured. GroupSettingActivity.contacts is a static list that one test clears before use.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import static com.jalnovia.mail.ui.mainpage.activity.Screens.back;
import static com.jalnovia.mail.ui.mainpage.activity.Screens.request;
import static com.jalnovia.mail.ui.mainpage.activity.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contacts screens as the contacts tab, a mail's sender and each other open them, over the app's contact store. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        // Each test gets a Screens session with this number, stopped in tearDown.
        screens = new Screens("18600000009");
        ContactDB.getInstance().cleanContact(); // the store's singleton outlives a test in this process
        contact("c1", "Bob", "bob@example.com");
        contact("c2", "Carol", "carol@example.com");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private static void contact(String id, String name, String address) {
        contact(id, name, address, 0);
    }

    /**
     * Derives the search fields from the name: for "Ann" the full name is ann, the first spell a
     * and the first letter A.
     */
    private static void contact(String id, String name, String address, int flag) {
        Contact contact = new Contact();
        contact.setFlag(flag); // 1: starred
        contact.setContactID(id);
        contact.setShowName(name);
        contact.setFullName(name.toLowerCase());
        contact.setFirstSpell(name.substring(0, 1).toLowerCase());
        contact.setFirstLetter(name.substring(0, 1));
        contact.setOriginType(1);
        // One address, or several joined by commas.
        contact.setMainAccount(address);
        ContactDB.getInstance().insert(contact);
    }

    @Test
    public void aContactIsShownEditedAndDeleted() throws Exception {
        Intent intent = new Intent(screens.app, ContactDetailActivity.class); // as the contacts tab opens one
        intent.putExtra("contact_id", "c1");
        // This action is the contacts tab's; the local-contact test uses a different one.
        intent.setAction("com.jalnovia.mail.action.CONTACT_PULSE");
        ContactDetailActivity detail = screens.open(ContactDetailActivity.class, intent);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());

        detail.findViewById(R.id.group_update_memeber).performClick();
        // The edit request, captured so back() can answer it.
        Intent editing = request(detail);
        ContactEditActivity edit = screens.next(detail, ContactEditActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.contact_name);
        name.setText("Robert");
        // Gives the edit screen its name field as the focused view before saving.
        shadowOf(edit).setCurrentFocus(name);
        LinearLayout phones = (LinearLayout) edit.findViewById(R.id.phone_list);
        ((EditText) phones.getChildAt(0).findViewById(R.id.addr)).setText("18612345678");
        phones.getChildAt(0).findViewById(R.id.contact_add_img).performClick(); // the row's add button
        // Saving writes straight to the store, which is checked before the screen returns.
        edit.findViewById(R.id.iv_right_button).performClick();
        Contact saved = ContactDB.getInstance().getContactById("c1");
        assertEquals("Robert", saved.getShowName());
        // The new phone number is appended after the existing address, comma-joined.
        assertEquals("bob@example.com,18612345678", saved.getMainAccount());
        back(edit, detail, editing);
        assertEquals("Robert", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
        // Given the edit's result, the detail screen shows the new name and one phone row.
        assertEquals(1, ((ListView) detail.findViewById(R.id.phone_list)).getAdapter().getCount());

        detail.findViewById(R.id.group_delete).performClick();
        screens.confirm();
        // Once confirmed, deleting closes the screen and leaves only the other seeded contact.
        assertTrue(detail.isFinishing());
        assertEquals(1, ContactDB.getInstance().getContactList(false).size());
    }

    @Test
    public void aLocalContactsRightButtonClosesTheScreen() throws Exception {
        Intent intent = new Intent(screens.app, ContactDetailActivity.class); // as the phone's contacts open one
        intent.putExtra("contact_id", "c1");
        // With the phone-contacts action, the right button only closes the screen.
        intent.setAction("com.jalnovia.mail.action.CONTACT_LOCAL");
        ContactDetailActivity detail = screens.open(ContactDetailActivity.class, intent);
        detail.getActionBar().getCustomView().findViewById(R.id.iv_right_button).performClick();
        assertTrue(detail.isFinishing());
        // The stored address is left untouched.
        assertEquals("bob@example.com", ContactDB.getInstance().getContactById("c1").getMainAccount());
    }

    @Test
    public void aContactWhoseAddressEndsAnotherOneIsAdded() throws Exception {
        contact("c3", "Ob", "ob@example.com"); // the tail of Bob's address
        // The shorter address is stored as given, not merged with or matched against the longer
        // one.
        assertEquals("ob@example.com", ContactDB.getInstance().getContactById("c3").getMainAccount());
    }

    @Test
    public void anAddressThatEndsAnotherIsKeptOnSaving() throws Exception {
        // Two addresses, the second of which ends the first.
        contact("c3", "Ann", "joann@example.com,ann@example.com");
        ContactEditActivity edit = screens.open(ContactEditActivity.class,
                new Intent(screens.app, ContactEditActivity.class).putExtra("contact_id", "c3"));
        // Saved with no edits; both addresses remain, in their order.
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.contact_name));
        edit.findViewById(R.id.iv_right_button).performClick();
        assertEquals("joann@example.com,ann@example.com", ContactDB.getInstance().getContactById("c3").getMainAccount());
    }

    @Test
    public void aGroupIsCreatedRenamedChangedAndDeleted() throws Exception {
        GroupActivity groups = screens.open(GroupActivity.class, new Intent(screens.app, GroupActivity.class));
        // The right button starts creating a group.
        groups.findViewById(R.id.iv_right_button).performClick();
        Intent creating = request(groups);
        GroupSettingActivity setting = screens.next(groups, GroupSettingActivity.class);
        Intent selecting = request(setting); // a new group starts with choosing its members
        GroupMemberSelectActivity select = screens.next(setting, GroupMemberSelectActivity.class);
        // Selects the first two rows, which are both seeded contacts.
        tapRow((ListView) select.findViewById(R.id.mail_contacts_show_lv), 0);
        tapRow((ListView) select.findViewById(R.id.mail_contacts_show_lv), 1);
        select.findViewById(R.id.iv_right_button).performClick();
        back(select, setting, selecting);
        // The new group is stored as soon as members are chosen, under a default title.
        Group group = GroupDB.getInstance().getGroupList(true).get(0);
        assertEquals("群组1", group.getTitle());
        assertEquals(2, group.getMemberList().size());

        // Renaming goes through its own screen, which returns its result to the setting screen.
        setting.findViewById(R.id.right_button).performClick();
        Intent renaming = request(setting);
        GroupNameEditActivity rename = screens.next(setting, GroupNameEditActivity.class);
        ((EditText) rename.findViewById(R.id.contact_group_name)).setText("Friends");
        rename.findViewById(R.id.iv_right_button).performClick();
        back(rename, setting, renaming);
        assertEquals("Friends", ((TextView) setting.findViewById(R.id.group_name)).getText().toString());

        setting.findViewById(R.id.group_update_memeber).performClick();
        selecting = request(setting);
        select = screens.next(setting, GroupMemberSelectActivity.class);
        tapRow((ListView) select.findViewById(R.id.mail_contacts_show_lv), 1); // Carol leaves
        select.findViewById(R.id.iv_right_button).performClick();
        back(select, setting, selecting);
        // Reloaded from the store, the group keeps its new title and only the first contact.
        group = GroupDB.getInstance().getGroupById(group.getGroupID());
        assertEquals("Friends", group.getTitle());
        assertEquals("bob@example.com", group.getMemberList().get(0).getAddress());
        assertEquals(1, group.getMemberList().size());

        // Delivering the create request's result makes the group list reload and show the one
        // group.
        shadowOf(groups).receiveResult(creating, Activity.RESULT_OK, null);
        assertEquals(1, ((ListView) groups.findViewById(R.id.group_listview)).getAdapter().getCount());
        setting.findViewById(R.id.group_delete).performClick();
        screens.confirm();
        assertTrue(setting.isFinishing());
        // With no group left, the store returns null rather than an empty list.
        assertNull(GroupDB.getInstance().getGroupList(false));
    }

    @Test
    public void aMemberPickedThroughTheSearchIsTheOneSelected() throws Exception {
        contact("c3", "Zoe", "zoe@example.com", 1); // starred, so listed first
        // The static list outlives other tests, so it is emptied first.
        GroupSettingActivity.contacts.clear();
        GroupMemberSelectActivity select = screens.open(GroupMemberSelectActivity.class,
                new Intent(screens.app, GroupMemberSelectActivity.class).setAction("com.jalnovia.mail.action.GROUP_SETTING"));
        // Opens the search; its result names a contact other than the starred one listed at the
        // top.
        select.findViewById(R.id.navigation_bar_rly).performClick();
        shadowOf(select).receiveResult(request(select), Activity.RESULT_OK, new Intent().putExtra("contact_id", "c1")); // Bob
        select.findViewById(R.id.iv_right_button).performClick();
        // Only the searched contact is selected, not the first row.
        assertEquals(1, GroupSettingActivity.contacts.size());
        assertEquals("bob@example.com", GroupSettingActivity.contacts.get(0).getMainAccount());
    }

    @Test
    public void thePhonesContactsAreListedAndSearched() throws Exception {
        // Three rows for two contacts: the last two share id 8 and are folded into one.
        Screens.DeviceRecords.serve(ContactsContract.AUTHORITY, // id, name, number or address, kind, sort key
                new Object[]{"7", "Dave", "186 1111 2222", "vnd.android.cursor.item/phone_v2", "Dave"},
                new Object[]{"8", "Erin", "+8613011112222", "vnd.android.cursor.item/phone_v2", "Erin"},
                new Object[]{"8", "Erin", "erin@example.com", "vnd.android.cursor.item/email_v2", "Erin"});
        // the first time the phone's contacts open, they are read in
        LocalContactActivity local = screens.open(LocalContactActivity.class, new Intent(screens.app, LocalContactActivity.class));
        // The list loads asynchronously.
        screens.until(() -> local.contacts.size() == 2);
        List<String> shown = new ArrayList<>();
        for (Contact each : local.contacts) {
            shown.add(each.getShowName() + " " + each.getMainAccount());
        }
        // Numbers become addresses: spaces are removed, the +86 prefix is dropped and a mail
        // domain is appended; the second contact shows its number, not its email.
        assertEquals(Arrays.asList("Dave 18611112222@wo.cn", "Erin 13011112222@wo.cn"), shown);

        ListView list = (ListView) local.findViewById(R.id.mail_contacts_show_lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.navigation_bar_rly).performClick(); // the header's search
        SearchContactActivity search = screens.next(local, SearchContactActivity.class);
        ((EditText) search.getActionBar().getCustomView().findViewById(R.id.edit_input_search)).setText("eri");
        // The typed text alone filters the list, giving one result for three letters.
        assertEquals(1, search.searchResults.size());
        tapRow((ListView) search.findViewById(R.id.mail_contacts_show_lv), 0);
        // Tapping a result opens its detail screen.
        ContactDetailActivity detail = screens.next(search, ContactDetailActivity.class);
        assertEquals("Erin", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void aContactWithoutAnAddressIsListed() {
        // No address, full name or first spell is set.
        Contact bare = new Contact();
        bare.setContactID("c3");
        bare.setShowName("Dan");
        bare.setFirstLetter("D");
        // The row must render both with and without the action buttons.
        for (boolean showActions : new boolean[]{true, false}) {
            ListView list = new ListView(screens.app);
            ContactListAdapter adapter = new ContactListAdapter(screens.app,
                    new ArrayList<>(Arrays.asList(bare)), showActions, false);
            View row = adapter.getView(0, null, list);
            assertEquals("Dan", ((TextView) row.findViewById(R.id.mail_contact_name)).getText().toString());
        }
    }

    @Test
    public void aMailsAddressIsSavedToAContact() throws Exception {
        // The picker is started from a plain Activity, given a sender's address.
        Activity mail = screens.open(Activity.class, new Intent(screens.app, Activity.class));
        PickerContactToPulseActivity.start(mail, "bob@work.example"); // as a mail's sender row offers it
        PickerContactToPulseActivity picker = screens.next(mail, PickerContactToPulseActivity.class);
        tapRow((ListView) picker.findViewById(R.id.mail_contacts_show_lv), 0); // Bob
        ContactDetailActivity detail = screens.next(picker, ContactDetailActivity.class);
        // The detail screen lists the contact's existing address and the mail's address to be
        // added.
        assertEquals(2, ((ListView) detail.findViewById(R.id.address_list)).getAdapter().getCount());
        detail.getActionBar().getCustomView().findViewById(R.id.iv_right_button).performClick();
        // Saving appends the mail's address after the existing one.
        assertEquals("bob@example.com,bob@work.example", ContactDB.getInstance().getContactById("c1").getMainAccount());
        // The first spell stays as seeded.
        assertEquals("b", ContactDB.getInstance().getContactById("c1").getFirstSpell());
    }
}
