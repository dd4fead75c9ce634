/*
 * Drives the SMS-mail program's screens in Robolectric from its main screen, each test clicking
 * through grids, menus and dialogs and then checking the next screen, the saved preferences or the
 * ConfigManager store. setUp gives every test a fresh SmsMailDevice and the MainActivity its start
 * returns, and tearDown stops that device. The helpers grid, setting, contactList, latest and
 * click wrap the steps the tests repeat, and most of them pump or wait on the device so that
 * posted work has run before an assertion. PhoneContacts serves the phone's contacts from one
 * static list, which the contact tests clear before registering it.
 */
package com.jalnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.jalnovia.android.compose.MessageComposeActivity;
import com.jalnovia.android.contact.ContactAddActivity;
import com.jalnovia.android.contact.ContactListActivity;
import com.jalnovia.android.mailbox.MailInfoActivity;
import com.jalnovia.android.mailbox.MailboxReceiverActivity;
import com.jalnovia.android.setting.MemSettingActivity;
import com.jalnovia.android.setting.MyFolderActivity;
import com.jalnovia.android.setting.PasswordSecurityActivity;
import com.jalnovia.android.setting.PromptActivity;
import com.jalnovia.android.setting.ResetActivity;
import com.jalnovia.android.setting.RingSettingActivity;
import com.jalnovia.android.setting.SignSettingActivity;
import com.jalnovia.android.util.ContactSelection;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The SMS-mail program's other screens, each from its start: contacts kept from a mail and chosen
 * for a new one, the settings (signature, quiet times, password, own folders, reset, ring, storage
 * place), the help page, and the SD card's watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceUtilApplication.class, shadows = {SmsMailScreensTest.AndroidTabActivity.class,
        SmsMailScreensTest.AndroidTabHost.class, SmsMailScreensTest.AndroidTabSpec.class})
public class SmsMailScreensTest {
    /** The tab screens as Android runs them (Robolectric's own shadows leave a tab screen's content out). */
    @Implements(TabActivity.class)
    public static class AndroidTabActivity extends ShadowActivityGroup {
    }

    // Listed in @Config with the other two tab shadows in place of Robolectric's own TabHost
    // shadow; it adds no methods to ShadowViewGroup.
    @Implements(TabHost.class)
    public static class AndroidTabHost extends ShadowViewGroup {
    }

    // Extends nothing, so no shadow behaviour of Robolectric's is kept for TabSpec.
    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    // Fresh for each test; start, next, pump, until, front, deliver, system and stop are the only
    // calls this class makes on it.
    private SmsMailDevice device;
    // Holds the screen whose grid R.id.gride the grid helper clicks; the password and reset tests
    // also read its fields and check that it finishes.
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new SmsMailDevice();
        main = device.start();
    }

    // JUnit runs this after every test, including one whose assertion threw, so one test's device
    // never carries into the next.
    @After
    public void tearDown() {
        device.stop();
    }

    // Clicks a main-grid item by position, passing the position as the id too; in these tests 0
    // opens compose, 1 the inbox, 6 own folders, 7 settings and 8 help.
    private void grid(int position) {
        ((GridView) main.findViewById(R.id.gride)).performItemClick(null, position, position);
    }

    /** Opens an item of the settings screen's account grid or system grid. */
    private void setting(int grid, int position) {
        // Each call goes through main-grid item 7 first, so every setting is opened from a freshly
        // started settings screen; for example setting(R.id.sysSettingGridView, 2) ends on
        // MemSettingActivity.
        grid(7);
        SettingActivity settings = device.next(SettingActivity.class);
        ((GridView) settings.findViewById(grid)).performItemClick(null, position, position);
    }

    /** Opens the compose screen's contact list, once it shows its one contact. */
    private ContactListActivity contactList(MessageComposeActivity compose) throws Exception {
        shadowOf(compose).clickMenuItem(R.id.compose_menu_choose_identity);
        ContactListActivity contacts = device.next(ContactListActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contactlist);
        // The contacts load after the screen starts, so the adapter can still be null at first;
        // the check tests for null before counting, and only a list of exactly one row ends the
        // wait.
        device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return contacts;
    }

    private static AlertDialog latest() {
        // Robolectric's record of the most recently shown dialog, so callers use it straight after
        // the step that opens the dialog they want.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // Pumps after the press so that whatever the button's handler started has run before the
    // caller checks.
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        device.pump();
    }

    /** The phone's contacts: people with their mail addresses, as both contacts APIs name them. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row is {id, name, mail}, where the id is the row's 1-based position and the mail
         * stays null until a mail method is inserted; being static, it is shared by the
         * registrations under both authorities and outlives a test, which is why tests clear it
         * first.
         */
        static final List<String[]> PEOPLE = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A one-segment path inserts a person: the third person added gets id 3 and the
            // returned uri ends in /3; any other path is read as people/<id>/contact_methods.
            List<String> path = uri.getPathSegments();
            if (path.size() == 1) {
                PEOPLE.add(new String[] {String.valueOf(PEOPLE.size() + 1), values.getAsString(Contacts.People.NAME), null});
                return ContentUris.withAppendedId(uri, PEOPLE.size());
            }
            if (Contacts.People.ContactMethods.CONTENT_DIRECTORY.equals(path.get(2))
                    && values.getAsInteger(Contacts.ContactMethods.KIND) == Contacts.KIND_EMAIL) {
                // The id in segment 1 is turned back into a list index, so person 3 gets its mail
                // in PEOPLE.get(2)[2].
                PEOPLE.get(Integer.parseInt(path.get(1)) - 1)[2] = values.getAsString(Contacts.ContactMethods.DATA);
                // Notifies the newer API's Email uri, so a cursor opened through ContactsContract
                // learns that a person now has a mail.
                getContext().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null);
            }
            // A non-mail kind, another directory or a finished mail insert all return the request
            // uri unchanged.
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow throws IllegalArgumentException when a row's length differs from
            // the projection's, so readers must ask for exactly three columns: id, name and mail,
            // in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                // Uri, selection, arguments and sort are ignored: the result is every person who
                // has a mail, in insertion order, so a person added without a mail stays unseen
                // until the mail is inserted.
                if (person[2] != null) {
                    cursor.addRow(person);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactKeptFromAMailIsChosenForANewMail() throws Exception {
        PhoneContacts.PEOPLE.clear();
        // Registered under both authorities, so saving through the old Contacts paths and reading
        // through ContactsContract reach the same PEOPLE list.
        Robolectric.setupContentProvider(PhoneContacts.class, Contacts.AUTHORITY);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        device.deliver(device.message("你好", "认识一下"));
        grid(1);
        MailboxReceiverActivity inbox = device.next(MailboxReceiverActivity.class);
        shadowOf(inbox).clickMenuItem(0);
        // The inbox list is waited on until it shows the one delivered mail before that row is
        // clicked.
        device.until(() -> ((ListView) inbox.findViewById(R.id.MailBox)).getAdapter().getCount() == 1);
        ((ListView) inbox.findViewById(R.id.MailBox)).performItemClick(null, 0, 0);
        MailInfoActivity reader = device.next(MailInfoActivity.class);
        shadowOf(reader).clickMenuItem(R.id.menu_save_people);
        shadowOf(latest()).clickOnItem(0);
        ContactAddActivity add = device.next(ContactAddActivity.class);
        assertEquals("bob@example.com", ((EditText) add.findViewById(R.id.c_mail_value)).getText().toString());
        ((EditText) add.findViewById(R.id.c_displayname_value)).setText("Bob");
        // The cast picks the Activity overload of shadowOf; Menu.FIRST saves the contact, which
        // closes the screen.
        shadowOf((android.app.Activity) add).clickMenuItem(android.view.Menu.FIRST);
        assertTrue(add.isFinishing());

        grid(0);
        MessageComposeActivity compose = device.next(MessageComposeActivity.class);
        ContactListActivity contacts = contactList(compose);
        ListView list = (ListView) contacts.findViewById(R.id.contactlist);
        list.performItemClick(null, 0, 0);
        shadowOf(latest()).clickOnItem(0);
        assertTrue(contacts.isFinishing());
        // The chosen address reaches the compose screen only when that screen comes back to the
        // front, as the ContactSelection test below also shows.
        device.front(compose);
        assertEquals("bob@example.com", ((EditText) compose.findViewById(R.id.compose_to_input)).getText().toString());
    }

    @Test
    public void contactListComesBackToTheFrontAfterItsContactsWereRead() throws Exception {
        PhoneContacts.PEOPLE.clear();
        PhoneContacts.PEOPLE.add(new String[] {"1", "Bob", "bob@example.com"});
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        grid(0);
        MessageComposeActivity compose = device.next(MessageComposeActivity.class);
        ContactListActivity contacts = contactList(compose);
        ListView list = (ListView) contacts.findViewById(R.id.contactlist);
        // Brings the contact list back to the front after it has been read, so the row count is
        // checked once more afterwards.
        device.front(contacts);
        // Android reads a screen's managed cursors again as it comes back (Robolectric only keeps them)
        for (Cursor cursor : shadowOf(contacts).getManagedCursors()) {
            assertFalse(cursor.isClosed());
        }
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void chosenContactIsAddedBesideAnAddressThatStartsWithIt() throws Exception {
        grid(0);
        MessageComposeActivity compose = device.next(MessageComposeActivity.class);
        EditText to = (EditText) compose.findViewById(R.id.compose_to_input);
        // An address that begins with the chosen one must not be taken as already holding it.
        to.setText("bob@example.com.cn");
        shadowOf(compose).clickMenuItem(R.id.compose_menu_choose_identity);
        // the contact list's choice, as it hands it back
        ContactSelection.setSelected("bob@example.com");
        device.front(compose);
        // The old text is kept, and a comma and the chosen address follow it.
        assertEquals("bob@example.com.cn,bob@example.com", to.getText().toString());
    }

    @Test
    public void signatureStartsNewMailsAndQuietTimesSilenceTheRing() throws Exception {
        setting(R.id.accountSettingGridView, 0);
        SignSettingActivity sign = device.next(SignSettingActivity.class);
        ((EditText) sign.findViewById(R.id.signContent)).setText("老王 敬上");
        shadowOf(sign).clickMenuItem(android.view.Menu.FIRST);
        grid(0);
        MessageComposeActivity compose = device.next(MessageComposeActivity.class);
        assertEquals("\n\n\n老王 敬上\n", ((EditText) compose.findViewById(R.id.compose_content_input)).getText().toString());

        ServiceUtilApplication app = (ServiceUtilApplication) device.app;
        // With null the application checks the quiet times saved by its screen: none before this
        // screen has saved any, and one after the save below.
        assertNull(app.findCurrentTimeSlot(null));
        setting(R.id.accountSettingGridView, 1);
        PromptActivity prompt = device.next(PromptActivity.class);
        ((CheckBox) prompt.findViewById(R.id.zone1)).setChecked(true);
        ((EditText) prompt.findViewById(R.id.edit1)).setText(fromNow(-30));
        ((EditText) prompt.findViewById(R.id.edit2)).setText(fromNow(30));
        // Button01 saves the quiet time and closes the screen.
        prompt.findViewById(R.id.Button01).performClick();
        assertTrue(prompt.isFinishing());
        assertNotNull(app.findCurrentTimeSlot(null));
        // Slots are given as "start-end;" in HH:mm; at 12:00 the slot "12:30-13:00;" does not hold
        // the current time.
        assertNull(app.findCurrentTimeSlot(fromNow(30) + "-" + fromNow(60) + ";"));
        // a slot over midnight holds the times before its end too
        assertNotNull(app.findCurrentTimeSlot(fromNow(60) + "-" + fromNow(30) + ";"));

        grid(8);
        SimpleWebViewActivity help = device.next(SimpleWebViewActivity.class);
        // The help page is loaded from the raw resource help.html through the android_res file
        // URL.
        assertEquals("file:///android_res/raw/help.html",
                shadowOf((WebView) help.findViewById(R.id.myWebView1)).getLastLoadedUrl());
    }

    /** The machine's time of day (the one that the quiet times are compared with), moved by some minutes, as HH:mm. */
    private static String fromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        // Calendar.add rolls over the day, so at 23:50 fromNow(30) gives "00:20".
        time.add(Calendar.MINUTE, minutes);
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    @Test
    public void settingsShowTheirTabsAlone() throws Exception {
        grid(7);
        SettingActivity settings = device.next(SettingActivity.class);
        // The tab host is the content view's first child, so no other view of the settings screen
        // stands above the tabs.
        assertSame(settings.findViewById(R.id.settingTabHost),
                ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void passwordGuardsTheMailScreens() throws Exception {
        setting(R.id.sysSettingGridView, 0);
        PasswordSecurityActivity security = device.next(PasswordSecurityActivity.class);
        ((CheckBox) security.findViewById(R.id.pass_checkbox)).setChecked(true);
        ((EditText) security.findViewById(R.id.pass_1)).setText("123456");
        ((EditText) security.findViewById(R.id.pass_2)).setText("123456");
        // Menu item 1 saves the password, which closes the screen.
        shadowOf(security).clickMenuItem(1);
        assertTrue(security.isFinishing());

        grid(1);
        // With a password set, opening the inbox starts no screen; a wrong password leaves it so,
        // and only the right one starts MailboxReceiverActivity.
        assertNull(shadowOf(device.app).getNextStartedActivity());
        main.passwordEdit.setText("654321");
        click(main.passwordDialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(device.app).getNextStartedActivity());
        main.passwordEdit.setText("123456");
        click(main.passwordDialog, DialogInterface.BUTTON_POSITIVE);
        device.next(MailboxReceiverActivity.class);
    }

    @Test
    public void ownFoldersAreKeptUntilTheSystemIsReset() throws Exception {
        grid(6);
        MyFolderActivity folders = device.next(MyFolderActivity.class);
        shadowOf(folders).clickMenuItem(R.id.addMyFolderOptionMenuItem);
        AlertDialog add = latest();
        ((EditText) add.findViewById(R.id.saveFolderEdit)).setText("工作");
        // The confirmed dialog adds the folder, and the folder list then holds one row.
        click(add, DialogInterface.BUTTON_POSITIVE);
        ListView list = (ListView) folders.findViewById(R.id.myFolerListView);
        assertEquals(1, list.getAdapter().getCount());

        setting(R.id.sysSettingGridView, 3);
        ResetActivity reset = device.next(ResetActivity.class);
        ((CheckBox) reset.findViewById(R.id.reset)).setChecked(true);
        shadowOf(reset).clickMenuItem(android.view.Menu.FIRST);
        // Confirming the reset closes the main screen and the folders screen, and leaves the store
        // unregistered and with no folders.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertTrue(folders.isFinishing());
        ConfigManager store = new ConfigManager(device.app);
        assertFalse(store.isRegistered());
        assertEquals(0, store.queryFolders(false).size());
        store.close();
    }

    @Test
    public void ringAndStoragePlaceAreChosenAndARemovedSdCardClosesTheProgram() throws Exception {
        // The mp3 extension is mapped to audio/mpeg in Robolectric's MimeTypeMap before the ring
        // screen lists bell.mp3.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        File ring = new File(device.app.getFilesDir(), "bell.mp3");
        Files.write(ring.toPath(), new byte[] {1, 2, 3});
        setting(R.id.sysSettingGridView, 1);
        RingSettingActivity rings = device.next(RingSettingActivity.class);
        ((Spinner) rings.findViewById(R.id.ringSet)).setSelection(2);
        // Pumped so that the spinner's selection has taken effect and the file list is shown
        // before it is checked.
        device.pump();
        ListView files = rings.getListView();
        assertEquals(View.VISIBLE, files.getVisibility());
        shadowOf(files).performItemClick(0);
        shadowOf(latest()).clickOnItem(1);
        ServiceUtilApplication app = (ServiceUtilApplication) device.app;
        // The saved ring is the chosen file's file: uri.
        assertEquals(Uri.fromFile(ring).toString(), app.getStringPref(device.app, app.ringSettingKey));

        setting(R.id.sysSettingGridView, 2);
        MemSettingActivity storage = device.next(MemSettingActivity.class);
        ((Spinner) storage.findViewById(R.id.spinner_1)).setSelection(1);
        device.pump();
        ConfigManager store = new ConfigManager(device.app);
        // Choosing spinner position 1 moves storage to mdb on the external storage directory and
        // creates a directory named 1 inside it.
        String place = Environment.getExternalStorageDirectory().getPath() + File.separator + "mdb" + File.separator;
        assertEquals(place, store.getConfig().getStoragePath());
        store.close();
        assertTrue(new File(place + "1").isDirectory());

        // A running task whose top is the storage screen and whose base is the main screen, as the
        // program's own task looks while that screen is open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(device.app, MemSettingActivity.class);
        task.baseActivity = new ComponentName(device.app, MainActivity.class);
        ActivityManager activities = (ActivityManager) device.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setTasks(Collections.singletonList(task));
        // The card's state is set to removed before the media-removed broadcast arrives.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        device.system(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        device.pump();
        device.pump();
        // After the removal a notification with id 1000 has been posted, and both the storage
        // screen and the main screen are finishing.
        NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1000));
        assertTrue(storage.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theStoragePlaceOpensWhileTheSdCardIsShared() throws Exception {
        ConfigManager store = new ConfigManager(device.app);
        ImsiConfig config = store.getConfig();
        // The same storage place that the storage test above selects, saved before the screen
        // opens.
        config.setStoragePath(Environment.getExternalStorageDirectory().getPath() + File.separator + "mdb" + File.separator);
        store.saveConfig(config);
        store.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        setting(R.id.sysSettingGridView, 2);
        MemSettingActivity storage = device.next(MemSettingActivity.class);
        // The screen opens with the shared card and offers a single entry, where the storage test
        // above chooses position 1 of at least two.
        assertEquals(1, ((Spinner) storage.findViewById(R.id.spinner_1)).getCount());
    }
}
