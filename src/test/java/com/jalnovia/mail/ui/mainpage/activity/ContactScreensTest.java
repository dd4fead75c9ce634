package com.jalnovia.mail.ui.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.Member;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The contacts screens as the contacts tab, a mail's sender and each other open them, over the app's contact store. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() {
        DialogUtils.init(app);
        WoMailApplication.getInstance().openAccountDatabase("common");
        ContactDB.getInstance().cleanContact(); // the store's singleton outlives a test in this process
        contact("c1", "Bob", "bob@example.com");
        contact("c2", "Carol", "carol@example.com");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : open) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static void contact(String id, String name, String address) {
        Contact contact = new Contact();
        contact.setContactID(id);
        contact.setShowName(name);
        contact.setFullName(name.toLowerCase());
        contact.setFirstSpell(name.substring(0, 1).toLowerCase());
        contact.setFirstLetter(name.substring(0, 1));
        contact.setOriginType(1);
        contact.setMainAccount(address);
        ContactDB.getInstance().insert(contact);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aContactIsShownEditedAndDeleted() {
        // as the contacts tab opens a contact
        Intent intent = new Intent(app, ContactDetailActivity.class);
        intent.putExtra("contact_id", "c1");
        intent.setAction("com.jalnovia.mail.action.CONTACT_PULSE");
        ContactDetailActivity detail = open(ContactDetailActivity.class, intent);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.address_list)).getAdapter().getCount());

        detail.findViewById(R.id.group_update_memeber).performClick();
        Intent editIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ContactEditActivity edit = next(detail, ContactEditActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.contact_name);
        name.setText("Robert");
        shadowOf(edit).setCurrentFocus(name);
        LinearLayout phones = (LinearLayout) edit.findViewById(R.id.phone_list);
        ((EditText) phones.getChildAt(0).findViewById(R.id.addr)).setText("18612345678");
        phones.getChildAt(0).findViewById(R.id.contact_add_img).performClick(); // the row's add button
        edit.findViewById(R.id.iv_right_button).performClick();
        assertTrue(edit.isFinishing());
        Contact saved = ContactDB.getInstance().getContactById("c1");
        assertEquals("Robert", saved.getShowName());
        assertEquals("bob@example.com,18612345678", saved.getMainAccount());
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Robert", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.phone_list)).getAdapter().getCount());

        detail.findViewById(R.id.group_delete).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        for (Contact each : ContactDB.getInstance().getContactList(false)) {
            assertTrue(!"c1".equals(each.getContactID()));
        }
    }

    @Test
    public void aGroupIsCreatedRenamedChangedAndDeleted() {
        // as the contacts tab opens its groups
        GroupActivity groups = open(GroupActivity.class, new Intent(app, GroupActivity.class));
        groups.findViewById(R.id.iv_right_button).performClick();
        Intent createIntent = shadowOf(groups).peekNextStartedActivityForResult().intent;
        GroupSettingActivity setting = next(groups, GroupSettingActivity.class);

        // a new group starts with choosing its members
        Intent selectIntent = shadowOf(setting).peekNextStartedActivityForResult().intent;
        GroupMemberSelectActivity select = next(setting, GroupMemberSelectActivity.class);
        ListView members = (ListView) select.findViewById(R.id.mail_contacts_show_lv);
        tapRow(members, 0);
        tapRow(members, 1);
        select.findViewById(R.id.iv_right_button).performClick();
        shadowOf(setting).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Group group = GroupDB.getInstance().getGroupList(true).get(0);
        assertEquals("群组1", group.getTitle());
        assertEquals(2, group.getMemberList().size());

        setting.findViewById(R.id.right_button).performClick();
        Intent renameIntent = shadowOf(setting).peekNextStartedActivityForResult().intent;
        GroupNameEditActivity rename = next(setting, GroupNameEditActivity.class);
        ((EditText) rename.findViewById(R.id.contact_group_name)).setText("Friends");
        rename.findViewById(R.id.iv_right_button).performClick();
        shadowOf(setting).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Friends", ((TextView) setting.findViewById(R.id.group_name)).getText().toString());
        assertEquals("Friends", GroupDB.getInstance().getGroupById(group.getGroupID()).getTitle());

        setting.findViewById(R.id.group_update_memeber).performClick();
        selectIntent = shadowOf(setting).peekNextStartedActivityForResult().intent;
        select = next(setting, GroupMemberSelectActivity.class);
        tapRow((ListView) select.findViewById(R.id.mail_contacts_show_lv), 1); // Carol leaves
        select.findViewById(R.id.iv_right_button).performClick();
        shadowOf(setting).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        group = GroupDB.getInstance().getGroupById(group.getGroupID());
        assertEquals("Friends", group.getTitle());
        List<Member> left = group.getMemberList();
        assertEquals(1, left.size());
        assertEquals("bob@example.com", left.get(0).getAddress());

        shadowOf(groups).receiveResult(createIntent, Activity.RESULT_OK, null);
        assertEquals(1, ((ListView) groups.findViewById(R.id.group_listview)).getAdapter().getCount());
        setting.findViewById(R.id.group_delete).performClick();
        confirm();
        assertTrue(setting.isFinishing());
        assertNull(GroupDB.getInstance().getGroupList(false));
    }

    /** The device's address book: one row per phone number or address of a person. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"7", "Dave", "186 1111 2222", "vnd.android.cursor.item/phone_v2", "Dave"});
            rows.addRow(new Object[]{"8", "Erin", "+8613011112222", "vnd.android.cursor.item/phone_v2", "Erin"});
            rows.addRow(new Object[]{"8", "Erin", "erin@example.com", "vnd.android.cursor.item/email_v2", "Erin"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhonesContactsAreListedAndSearched() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // as the contacts tab opens the phone's contacts: the first time, they are read in
        LocalContactActivity local = open(LocalContactActivity.class, new Intent(app, LocalContactActivity.class));
        for (int i = 0; i < 100 && local.contacts.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        for (Contact each : local.contacts) {
            shown.add(each.getShowName() + " " + each.getMainAccount());
        }
        assertEquals(java.util.Arrays.asList("Dave 18611112222@wo.cn", "Erin 13011112222@wo.cn"), shown);
        ListView list = (ListView) local.findViewById(R.id.mail_contacts_show_lv);
        assertEquals(3, list.getAdapter().getCount()); // under the header of search and backup

        list.getAdapter().getView(0, null, list).findViewById(R.id.navigation_bar_rly).performClick();
        SearchContactActivity search = next(local, SearchContactActivity.class);
        EditText key = (EditText) search.getActionBar().getCustomView().findViewById(R.id.edit_input_search);
        key.setText("eri");
        assertEquals(1, search.searchResults.size());
        tapRow((ListView) search.findViewById(R.id.mail_contacts_show_lv), 0);
        ContactDetailActivity detail = next(search, ContactDetailActivity.class);
        assertEquals("Erin", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void aMailsAddressIsSavedToAContact() {
        // as a mail's sender row offers it
        Activity mail = open(Activity.class, new Intent(app, Activity.class));
        PickerContactToPulseActivity.start(mail, "bob@work.example");
        PickerContactToPulseActivity picker = next(mail, PickerContactToPulseActivity.class);
        tapRow((ListView) picker.findViewById(R.id.mail_contacts_show_lv), 0); // Bob
        ContactDetailActivity detail = next(picker, ContactDetailActivity.class);
        assertEquals(2, ((ListView) detail.findViewById(R.id.address_list)).getAdapter().getCount());
        detail.getActionBar().getCustomView().findViewById(R.id.iv_right_button).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("bob@example.com,bob@work.example", ContactDB.getInstance().getContactById("c1").getMainAccount());
    }
}
