/*
 * Drives the legacy pages through Robolectric. Each test builds an activity from the Intent its
 * code reads, acts on its views, and checks the next recorded Intent, the stored preferences or
 * the contents of a view. open builds an activity and runs setup on it, and next takes the next
 * activity start the application recorded. The news test runs a backend, stops it, and then
 * reopens a column to see the articles kept of it. The contact and picker tests serve device data
 * through Screens.DeviceRecords providers.
 */
package com.jalnovia.mail.ui;

import static com.jalnovia.mail.ui.LegacyScreensTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.data.bean.ContactsDbOperation_Old;
import com.jalnovia.mail.ui.attach.image.ImageChooseActivity;
import com.jalnovia.mail.ui.attach.image.ImagePagerActivity;
import com.jalnovia.mail.ui.contact.ContactShowActivity;
import com.jalnovia.mail.ui.fragment.TodayLookFragment;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.view.CustomPopupWindow;
import com.jalnovia.mail.ui.view.CustomScrollView;
import com.jalnovia.mail.ui.view.ScrollStateListener;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/**
 * The legacy news pages, nickname and alert settings, contact page and image picker, each opened
 * with the Intent that its code reads, and the search popup and scroll view of the legacy screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through creation up to resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent next() {
        // Returns null when no recorded activity start is waiting.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewsColumnShowsTheServersArticlesKeepsThemAndOpensOne() throws Exception {
        // Stopped in the finally block once the column has loaded, so the second opening of the
        // column can only show what was stored locally.
        BackendServer backend = MailServers.startBackend();
        backend.addNews("World", "Rivers rise", "<p>Rain all week.</p>", "");
        NavigationNewsActivityFragment navigation = open(NavigationNewsActivityFragment.class,
                new Intent(app, NavigationNewsActivityFragment.class));
        GridView grid = (GridView) navigation.findViewById(R.id.navigationnews_gridview);
        // Idling lets the grid and the flow pages fill before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup flowPages = (ViewGroup) ((ViewGroup) navigation.findViewById(R.id.viewflow)).getChildAt(0);
        flowPages.getChildAt(1).performClick();
        // The second flow page must open a column page with columnType 1.
        assertEquals(1, next().getIntExtra("columnType", -1));
        // Grid item 1 must open the column for the news category added above, titled World.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent columnIntent = next();
        assertEquals("World", columnIntent.getStringExtra("title"));
        TodayLookFragment column;
        try {
            column = open(TodayLookFragment.class, columnIntent);
            ViewPager pager = (ViewPager) column.findViewById(R.id.news_viewpager);
            // Waits until the one article is both in the adapter and laid out as a child of the
            // pager.
            until(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
            View page = pager.getChildAt(0);
            assertEquals("Rivers rise", ((TextView) page.findViewById(R.id.news_page_title)).getText().toString());
            // The click opens the article, and next() below picks up that Intent.
            page.performClick();
        } finally {
            backend.stop();
        }
        NewsDetailActivity detail = open(NewsDetailActivity.class, next());
        // The detail page loads its HTML with loadDataWithBaseURL, so both the title and the body
        // text must appear in that data.
        String html = shadowOf((WebView) detail.findViewById(R.id.newsdetail_webviews)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Rivers rise") && html.contains("Rain all week."));
        detail.findViewById(R.id.btn_share).performClick();
        Intent share = next();
        // The share Intent must resolve to an entry whose target activity is SendMailActivity,
        // with the article title as its subject.
        assertEquals(SendMailActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.targetActivity);
        assertEquals("Rivers rise", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // with the news server gone, the column shows the articles kept of it
        column = open(TodayLookFragment.class, columnIntent);
        ViewPager pager = (ViewPager) column.findViewById(R.id.news_viewpager);
        until(() -> pager.getAdapter().getCount() == 1);
    }

    @Test
    public void theAlertPageKeepsTheRingToggleWithTheAccount() {
        Account account = TestAccounts.account("POP3", 3110, 3025, "secret");
        Preferences.getPreferences(app).setDefaultAccount(account);
        SettingPushActivity alerts = open(SettingPushActivity.class, new Intent(app, SettingPushActivity.class));
        // One click turns the ring setting off. The key is the account UUID plus .ring, read with
        // a default of true, so a key that was never written also fails the check.
        alerts.findViewById(R.id.setting_warning_tone_ch).performClick();
        assertFalse(Preferences.getPreferences(app).getPreferences().getBoolean(account.getUuid() + ".ring", true));
    }

    @Test
    public void theNicknamePageSavesTheNameOnConfirming() {
        Account account = TestAccounts.account("POP3", 3110, 3025, "secret");
        // settingFlag 0 opens the nickname form, and 1 opens the signature form in the next test.
        SettingSelfActivity self = open(SettingSelfActivity.class, new Intent(app, SettingSelfActivity.class)
                .putExtra("accountID", account.getUuid()).putExtra("settingFlag", 0));
        ((EditText) self.findViewById(R.id.setting_conent_edit)).setText("  Alice B  ");
        // Saving asks for confirmation. The dialog's positive button stores the value, and idling
        // the looper lets that finish.
        self.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored name is trimmed, so "  Alice B  " is saved without the outer spaces and keeps
        // the inner one.
        assertEquals("Alice B", Preferences.getPreferences(app).getAccount(account.getUuid()).getName());
        assertTrue(self.isFinishing());
    }

    @Test
    public void theSignaturePageSavesTheSignatureOnConfirming() {
        Account account = TestAccounts.account("POP3", 3110, 3025, "secret");
        SettingSelfActivity self = open(SettingSelfActivity.class, new Intent(app, SettingSelfActivity.class)
                .putExtra("accountID", account.getUuid()).putExtra("settingFlag", 1));
        ((EditText) self.findViewById(R.id.setting_signal_edit)).setText("Sent from Alice");
        self.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The signature is stored under the account UUID plus .signature.0.
        assertEquals("Sent from Alice",
                Preferences.getPreferences(app).getPreferences().getString(account.getUuid() + ".signature.0", null));
    }

    @Test
    public void theContactPageShowsTheAddressBookAndThePhonesContactsAndWritesToOne() throws Exception {
        // This contact goes only into the app's contact table. The device provider below serves a
        // second contact with an email row.
        Contact bob = new Contact();
        bob.setShowName("Bob");
        bob.setFirstLetter("B");
        bob.setMainAccount("bob@example.com");
        bob.setOriginType(Contact.ORIGIN_TYPE_WEB);
        ContactDB.getInstance().insert(bob);
        Screens.DeviceRecords.serve("com.android.contacts",
                new Object[]{"7", "Carol", "carol@example.com", "vnd.android.cursor.item/email_v2", "carol"});
        // Copies the device's email contacts into the old contact store, so the phone tab has a
        // row to show.
        ContactsDbOperation_Old.instance(app).updateEmailContacts();

        ContactShowActivity contacts = open(ContactShowActivity.class, new Intent(app, ContactShowActivity.class));
        ListView list = (ListView) contacts.findViewById(R.id.mail_contacts_show_lv);
        // At first the list shows only the app's contact table, which holds one row.
        until(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent compose = next();
        // Tapping a contact must open compose with its address in EXTRA_CONTACT_ADDRESS.
        assertEquals("bob@example.com", compose.getStringExtra(SendMailActivity.EXTRA_CONTACT_ADDRESS));

        // The phone-contacts button refills the same ListView with the device contacts.
        contacts.findViewById(R.id.phone_contacts_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Carol", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /** The device's pictures: one image, no thumbnails. */
    public static class Gallery extends Screens.DeviceRecords {
        /**
         * Returns the one image row for any URI whose path ends in /media, and an empty cursor
         * with the requested projection otherwise, so thumbnail queries find nothing. The row has
         * eight values, so the media projection must have eight columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/media")) {
                cursor.addRow(new Object[]{"1", "cam", null, "/sdcard/DCIM/a.png", "a.png", "a", "100", "Camera"});
            }
            return cursor;
        }
    }

    @Test
    public void thePickerChoosesAnImagePreviewsItAndTakesIt() throws Exception {
        // Registered under the media authority, so MediaStore queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ImageChooseActivity picker = open(ImageChooseActivity.class, new Intent(app, ImageChooseActivity.class));
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        shadowOf(Looper.getMainLooper()).idle();
        // The bucket button shows the name of the only bucket.
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.image_bucket_select_btn)).getText().toString());
        // Selecting the first image must raise the count on the finish button to one.
        grid.getChildAt(0).findViewById(R.id.framelyt).performClick();
        assertEquals(picker.getString(R.string.image_chooser_finish_num, 1), picker.finishButton.getText().toString());

        picker.findViewById(R.id.preview_text).performClick();
        // The preview opens from the next recorded Intent and must hold one page, the chosen
        // image.
        ImagePagerActivity preview = open(ImagePagerActivity.class, next());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getAdapter().getCount());

        // Finishing must set RESULT_OK as the picker's result.
        picker.finishButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void theSearchPopupSearchesByButtonEnterOrKeyboardAndClearsOnABackgroundTap() {
        // A bare Activity is enough to host the popup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPopupWindow popup = new CustomPopupWindow(activity);
        List<String> searches = new ArrayList<>();
        popup.setSearchListener(searches::add);
        EditText edit = CustomPopupWindow.getSearchEdit(popup);
        View content = popup.getContentView();

        // An empty search shows the hint toast and does not reach the listener, which is why the
        // list of searches starts with invoice.
        content.findViewById(R.id.action_bar_search_btn).performClick();
        assertEquals(activity.getString(R.string.mail_search_null_hint), ShadowToast.getTextOfLatestToast());
        edit.setText("invoice");
        content.findViewById(R.id.action_bar_search_btn).performClick();
        edit.setText("receipt");
        // The search button, Enter on key-up and the IME search action each pass the current text
        // to the listener. A tap on the background passes an empty string, which is the last entry
        // expected.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        edit.setText("order");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        content.findViewById(R.id.trancelate_bg).performClick();
        assertEquals(List.of("invoice", "receipt", "order", ""), searches);
    }

    @Test
    public void theScrollViewTellsScrollingThenStoppedAfterTheFingerLeaves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code with no attribute set.
        CustomScrollView scroll = new CustomScrollView(activity, null);
        LinearLayout tall = new LinearLayout(activity);
        // The child is taller than the view, so scrollTo has room to move.
        tall.setMinimumHeight(5000);
        scroll.addView(tall);
        List<String> states = new ArrayList<>();
        scroll.setOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolling() {
                states.add("scrolling");
            }

            @Override
            public void onScrollStopped() {
                states.add("stopped");
            }
        });
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        // Touch tracking must be switched on before the finger-up is dispatched.
        scroll.setTouchScrollingListen(true);
        scroll.scrollTo(0, 300);
        // A finger-up at (10, 10) after scrolling to 300 starts the change from scrolling to
        // stopped.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the clock by one second lets any delayed work the view posted run, after which
        // the last state must be stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("stopped", states.get(states.size() - 1));
        assertTrue(states.contains("scrolling"));
    }
}
