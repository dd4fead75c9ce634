/*
 * Exercises BackupAndRecoverActivity end to end under Robolectric. Backups go out through the
 * screen's confirm dialog to a radicale server started for each test, and the test checks them by
 * reading the .vcf files from the server's storage directory. Restores are confirmed the same way,
 * but the screen only asks for a sync, so the test waits for that request, runs the contacts sync
 * adapter service itself as the system would, and waits for the closing toast. Phone contacts live
 * in PhoneContacts' static lists, which setUp clears and seeds. refresh() replays the collection
 * refreshes that logins queue, on the DavService instance that setUp binds.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.jalnovia.acsdk.ContactsSyncAdapterService;
import com.jalnovia.acsdk.DavService;
import com.jalnovia.acsdk.activity.ACBaseActivity;
import com.jalnovia.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import standin.Radicale;

/**
 * The phone's contacts backed up to the cloud address book (radicale, behind the back end's /wodav/
 * route, logged in with the account's name and token) and restored from it by the account's sync
 * adapter, which the system runs for the restore's sync request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupAndRecoverActivityTest.SyncStatus.class)
public class BackupAndRecoverActivityTest {
    private Screens screens;
    /**
     * Started on a fresh directory in setUp and stopped in tearDown; cards() reads its storage
     * field.
     */
    private Radicale radicale;
    /** The SDK's service as the screen binds it. */
    private DavService dav;

    /** The system's sync status listeners, which Robolectric's content resolver lacks (none is told here). */
    @Implements(ContentResolver.class)
    public static class SyncStatus extends ShadowContentResolver {
        /**
         * Returns the callback itself as the handle, and removeStatusChangeListener then ignores
         * it, so a screen can register and unregister without a sync manager behind it.
         */
        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            return callback;
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {
        }
    }

    /** The phone's contacts provider: raw contacts and their data rows. */
    public static class PhoneContacts extends Screens.DeviceRecords {
        /**
         * Static, so every provider instance Robolectric creates sees the same rows; setUp and the
         * tests clear them by hand.
         */
        static final List<ContentValues> RAW = new ArrayList<>();
        static final List<ContentValues> DATA = new ArrayList<>();
        /**
         * One counter serves both tables and is never reset, so every _id it hands out is new,
         * even across tests.
         */
        static long nextId = 1;

        /**
         * Adds one raw contact and two data rows that point at it: a structured-name row and one
         * row of the given MIME type, each holding its value in DATA1 (the column
         * StructuredName.DISPLAY_NAME also names). With nextId at 1, the raw contact gets _id 1
         * and both data rows carry raw_contact_id 1, but neither gets an _id of its own.
         */
        static void add(String name, String mimeType, String value) {
            ContentValues raw = new ContentValues();
            raw.put("_id", nextId++);
            RAW.add(raw);
            for (String[] row : new String[][] {{StructuredName.CONTENT_ITEM_TYPE, name}, {mimeType, value}}) {
                ContentValues data = new ContentValues();
                data.put(ContactsContract.Data.RAW_CONTACT_ID, raw.getAsLong("_id"));
                data.put(ContactsContract.Data.MIMETYPE, row[0]);
                data.put(ContactsContract.Data.DATA1, row[1]);
                DATA.add(data);
            }
        }

        /**
         * A URI whose first path segment is raw_contacts selects the raw table; any other, such as
         * a data URI, selects the data table.
         */
        private static List<ContentValues> table(Uri uri) {
            return uri.getPathSegments().get(0).equals("raw_contacts") ? RAW : DATA;
        }

        /** The rows that a selection such as "a=? AND b=?" picks. */
        private static List<ContentValues> select(Uri uri, String selection, String[] args) {
            // Each term is read as its column name before '=' and compared by string equality with
            // the arg in the same position, so args needs one entry per term. For "a=? AND b=?"
            // with args {x, y}, a row is kept only if a equals x and b equals y. A row without the
            // column reads as null and never matches, and a null selection keeps every row.
            List<ContentValues> rows = new ArrayList<>();
            for (ContentValues row : table(uri)) {
                boolean match = true;
                String[] terms = selection == null ? new String[0] : selection.split(" AND ");
                for (int i = 0; i < terms.length; i++) {
                    match &= args[i].equals(row.getAsString(terms[i].substring(0, terms[i].indexOf('=')).trim()));
                }
                if (match) {
                    rows.add(row);
                }
            }
            return rows;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are exactly the requested projection, which must not be null;
            // values found in neither row come out as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : select(uri, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // a data row also answers its raw contact's columns, such as its source id
                    values[i] = row.containsKey(projection[i]) ? row.get(projection[i]) : rawOf(row).get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Finds the raw contact a data row belongs to by _id; a data row with no match, or a raw
         * row itself, gets an empty set, so its extra columns read as null.
         */
        private static ContentValues rawOf(ContentValues data) {
            for (ContentValues raw : RAW) {
                if (raw.getAsLong("_id").equals(data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID))) {
                    return raw;
                }
            }
            return new ContentValues();
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values and gives the copy a fresh _id; with nextId at 5 the result is the
            // table URI with /5 appended.
            ContentValues row = new ContentValues(values);
            row.put("_id", nextId++);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are selected before removal so the cascade below knows which raw ids went; the
            // returned count covers only the named table, not the data rows removed along with raw
            // contacts.
            List<ContentValues> rows = select(uri, selection, args);
            table(uri).removeAll(rows);
            if (table(uri) == RAW) { // a raw contact's data rows go with it
                DATA.removeIf(data -> rows.stream().anyMatch(raw -> raw.getAsLong("_id").equals(data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID))));
            }
            return rows.size();
        }

    }

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000009");
        screens.tokenLogin();
        // A directory named by the current time gives each test an empty address book store.
        radicale = Radicale.start(Radicale.PORT, new File("target/radicale/" + System.currentTimeMillis()));
        // Points the back end's DAV route at the local server.
        screens.backend.routeDav(Radicale.PORT);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // The lists are static and still hold earlier tests' rows, so they are emptied before the
        // two contacts are seeded.
        PhoneContacts.RAW.clear();
        PhoneContacts.DATA.clear();
        PhoneContacts.add("Li Lei", Phone.CONTENT_ITEM_TYPE, "13800000001");
        PhoneContacts.add("Han Meimei", Email.CONTENT_ITEM_TYPE, "han.meimei@mail.example");
        // Android binds the SDK's service when the screen asks
        dav = Robolectric.setupService(DavService.class);
        // Any bindService for DavService from the app receives this binder, which comes from the
        // same instance that refresh() later drives.
        shadowOf(screens.app).setComponentNameAndServiceForBindService(new ComponentName(screens.app, DavService.class),
                dav.onBind(null));
    }

    @After
    public void tearDown() {
        // The server is stopped before the screens.
        radicale.stop();
        screens.stop();
    }

    /**
     * Clicks the action and then the dialog's OK, so the dialog must exist once the action is
     * clicked; a null toast skips the wait, which restores use because their end is awaited
     * elsewhere.
     */
    private void confirm(BackupAndRecoverActivity screen, int action, String toast) throws Exception {
        screen.findViewById(action).performClick();
        screen.dialog.findViewById(R.id.tv_backup_dialog_ok).performClick();
        if (toast != null) {
            screens.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ContentValues row : PhoneContacts.DATA) {
            // Only structured-name rows count, so a contact's phone or email rows add no names.
            if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                names.add(row.getAsString(StructuredName.DISPLAY_NAME));
            }
        }
        // Sorted in natural order, so the assertions do not depend on the order in which restored
        // rows were inserted.
        names.sort(null);
        return names;
    }

    private int syncRequests() {
        Account[] accounts = AccountManager.get(screens.app).getAccountsByType(ACBaseActivity.ACCOUNT_TYPE);
        // Zero until an account of this type exists; otherwise the request count Robolectric
        // records for the first such account on the contacts authority, with its status created if
        // absent.
        return accounts.length == 0 ? 0 : ShadowContentResolver.getStatus(accounts[0], ContactsContract.AUTHORITY, true).syncRequests;
    }

    /** Confirms a restore on the screen, which asks for a sync of the account. */
    private Account askRestore(BackupAndRecoverActivity screen) throws Exception {
        // Clearing toasts keeps an earlier restore's closing toast from ending sync()'s wait at
        // once.
        ShadowToast.reset();
        // Taking the count before the click makes the wait work for later restores too; with two
        // earlier requests, it waits for three.
        int asked = syncRequests();
        confirm(screen, R.id.tv_recover_contacts, null);
        screens.until(() -> syncRequests() > asked);
        return AccountManager.get(screens.app).getAccountsByType(ACBaseActivity.ACCOUNT_TYPE)[0];
    }

    /** The address book's items on the server, each text under its file name (radicale's caches aside). */
    private Map<String, String> cards() throws Exception {
        // Walks the storage tree recursively and keeps only .vcf files outside radicale's own
        // cache paths, each keyed by its bare file name, which is the name the edit test writes
        // back under.
        Map<String, String> cards = new HashMap<>();
        try (Stream<java.nio.file.Path> files = Files.walk(radicale.storage.toPath())) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                if (f.toString().endsWith(".vcf") && !f.toString().contains(".Radicale.")) {
                    cards.put(f.getFileName().toString(), new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                }
            }
        }
        return cards;
    }

    /** The system runs the account's sync, and the screen ends its wait. */
    private void sync(Account account) throws Exception {
        // Sets the binder's calling uid to the system's, since the system is the caller of a sync
        // adapter; it stays set for later binder calls.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // Binds the adapter service with the sync adapter action and starts a sync of the contacts
        // authority directly, with no sync context.
        ISyncAdapter.Stub.asInterface(Robolectric.setupService(ContactsSyncAdapterService.class)
                .onBind(new Intent("android.content.SyncAdapter")))
                .startSync(null, ContactsContract.AUTHORITY, account, new Bundle());
        // The wait ends only on the restore's closing toast, which askRestore cleared beforehand.
        screens.until(() -> "恢复成功。".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Android runs the address books' refreshes that the logins started; they store them anew, none marked. */
    private void refresh() throws Exception {
        // Each call takes one intent off the app's started-service queue, so the loop drains it;
        // intents with other actions are dropped.
        for (Intent each; (each = shadowOf(screens.app).getNextStartedService()) != null; ) {
            if (DavService.ACTION_REFRESH_COLLECTIONS.equals(each.getAction())) {
                // The id is -1 if the intent carries none.
                long service = each.getLongExtra(DavService.EXTRA_DAV_SERVICE_ID, -1);
                dav.onStartCommand(each, 0, 1);
                // Polls the binder per service, so the next intent is handled only after this
                // refresh is done.
                screens.until(() -> !((DavService.InfoBinder) dav.onBind(null)).isRefreshing(service));
            }
        }
    }

    private void restore(BackupAndRecoverActivity screen) throws Exception {
        // The request comes first and then the sync; the sync alone would not show that the screen
        // asked for it.
        sync(askRestore(screen));
    }

    @Test
    public void phoneContactsAreBackedUpAsVCardsAndRestoredAgainAndAgain() throws Exception {
        // One screen serves every step, so each later backup and restore runs on a screen that has
        // already been through the earlier ones.
        BackupAndRecoverActivity screen = screens.open(BackupAndRecoverActivity.class,
                new Intent(screens.app, BackupAndRecoverActivity.class));
        // a restore before anything is backed up finds nothing to add
        restore(screen);
        // The backup ends on the upload toast; refresh() then lets the queued collection refreshes
        // run before the server's files are read.
        confirm(screen, R.id.tv_backup_contacts, "上传成功。");
        refresh();
        Collection<String> cards = cards().values();
        // One card per seeded contact, with its name as FN and its number or address as TEL or
        // EMAIL.
        assertEquals(2, cards.size());
        assertTrue(cards.toString(), cards.stream().anyMatch(c -> c.contains("FN:Li Lei") && c.contains("TEL:13800000001")));
        assertTrue(cards.toString(), cards.stream().anyMatch(c -> c.contains("FN:Han Meimei") && c.contains("EMAIL:han.meimei@mail.example")));

        // the phone loses its contacts, and a restore on the same screen brings them back
        PhoneContacts.RAW.clear();
        PhoneContacts.DATA.clear();
        restore(screen);
        // Exactly the two names, sorted: the earlier empty restore left nothing behind.
        assertEquals(List.of("Han Meimei", "Li Lei"), names());

        // a third contact, backed up again on the same screen, comes back with the others, once each
        PhoneContacts.add("Wang Fang", Phone.CONTENT_ITEM_TYPE, "13800000003");
        confirm(screen, R.id.tv_backup_contacts, "上传成功。");
        refresh();
        PhoneContacts.RAW.clear();
        PhoneContacts.DATA.clear();
        restore(screen);
        // Because the list is sorted, a card restored twice would show up as a repeated name.
        assertEquals(List.of("Han Meimei", "Li Lei", "Wang Fang"), names());
        // one sync a restore: no step of a finished restore ran again in a later backup's refresh
        assertEquals(3, syncRequests());
    }

    @Test
    public void aContactEditedInTheAddressBookIsReplacedByTheNextRestore() throws Exception {
        // The address book is filled and read back once, so the phone holds the two restored
        // contacts when a card is edited.
        BackupAndRecoverActivity screen = screens.open(BackupAndRecoverActivity.class,
                new Intent(screens.app, BackupAndRecoverActivity.class));
        confirm(screen, R.id.tv_backup_contacts, "上传成功。");
        refresh();
        PhoneContacts.RAW.clear();
        PhoneContacts.DATA.clear();
        restore(screen);

        // Li Lei's card is renamed on the server
        Map.Entry<String, String> card = cards().entrySet().stream().filter(c -> c.getValue().contains("FN:Li Lei")).findFirst().get();
        // Only the FN line of the card's stored text changes.
        String renamed = card.getValue().replace("FN:Li Lei", "FN:Li Lei Jr");
        // The request goes straight to radicale, not through the back end: the path is the
        // account's url-encoded address, its contacts collection and the card's file name, and the
        // address is sent as X-Remote-User.
        HttpResponse<Void> put = HttpClient.newHttpClient().send(HttpRequest
                .newBuilder(URI.create("http://127.0.0.1:" + Radicale.PORT + "/"
                        + URLEncoder.encode(screens.address, StandardCharsets.UTF_8) + "/contacts/" + card.getKey()))
                .header("X-Remote-User", screens.address).header("Content-Type", "text/vcard")
                .PUT(HttpRequest.BodyPublishers.ofString(renamed)).build(), HttpResponse.BodyHandlers.discarding());
        assertEquals(201, put.statusCode());

        restore(screen);
        // The phone was not cleared before this restore, yet it ends with exactly two names, so
        // the edited card replaced the old contact instead of adding a third.
        assertEquals(List.of("Han Meimei", "Li Lei Jr"), names());
    }

    @Test
    public void vCardsAddedAfterALoginAreReadBackEachUnderItsName() throws Exception {
        BackupAndRecoverActivity screen = screens.open(BackupAndRecoverActivity.class,
                new Intent(screens.app, BackupAndRecoverActivity.class));
        // the backup logs in to the address book
        confirm(screen, R.id.tv_backup_contacts, "上传成功。");
        // Both callbacks append to told, and each step records its size first and waits for one
        // more entry, so the entries come in call order: two add results, then two query results.
        List<String> told = new ArrayList<>();
        for (String name : List.of("zhang", "li")) {
            int asked = told.size();
            // A minimal vCard 3.0 whose UID and FN are the file's base name.
            screen.addACVCard(name + ".vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:" + name + "\r\nFN:" + name
                    + "\r\nEND:VCARD\r\n", result -> told.add("added " + result.isOk()));
            screens.until(() -> told.size() > asked);
        }
        for (String name : List.of("zhang", "li")) {
            int asked = told.size();
            screen.queryACVCardByName(name + ".vcf", vcard -> told.add(String.valueOf(vcard)));
            screens.until(() -> told.size() > asked);
        }
        assertEquals(List.of("added true", "added true"), told.subList(0, 2));
        // Query results are turned into text with String.valueOf, so a null vCard would read as
        // "null" and fail the FN check.
        assertTrue(told.toString(), told.get(2).contains("FN:zhang") && told.get(3).contains("FN:li"));
    }

    @Test
    public void aLoginThatFindsNoAddressBookEndsTheBackupWithAnError() throws Exception {
        // the account's home holds a calendar where its address book would be
        HttpResponse<Void> made = HttpClient.newHttpClient().send(HttpRequest
                .newBuilder(URI.create("http://127.0.0.1:" + Radicale.PORT + "/"
                        + URLEncoder.encode(screens.address, StandardCharsets.UTF_8) + "/contacts/"))
                .header("X-Remote-User", screens.address).method("MKCALENDAR", HttpRequest.BodyPublishers.noBody())
                .build(), HttpResponse.BodyHandlers.discarding());
        // The calendar is made before the screen opens, so the backup's login finds it at the
        // contacts path.
        assertEquals(201, made.statusCode());
        BackupAndRecoverActivity screen = screens.open(BackupAndRecoverActivity.class,
                new Intent(screens.app, BackupAndRecoverActivity.class));

        // The backup ends on the server error toast instead of the upload toast.
        confirm(screen, R.id.tv_backup_contacts, "服务器异常请稍后再试。");
        // The progress dialog is dismissed on the error path too.
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void aSyncThatFindsNoMarkedAddressBookStillEndsTheRestore() throws Exception {
        BackupAndRecoverActivity screen = screens.open(BackupAndRecoverActivity.class,
                new Intent(screens.app, BackupAndRecoverActivity.class));
        // The refresh runs between the request and the sync, so the sync meets address books
        // stored anew with none marked; sync() still requires the closing toast.
        Account account = askRestore(screen);
        refresh();
        sync(account);
    }
}
