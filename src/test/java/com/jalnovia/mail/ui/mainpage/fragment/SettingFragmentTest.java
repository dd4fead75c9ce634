/*
 * Opens the settings page of a number's account under Robolectric and checks what each row writes:
 * flash replies in QuickReplyStore, the signature and push settings in the default preferences and
 * the mail core's flags, the cache, and an update downloaded through UpdateService. A second group
 * adds another provider's mailbox through the add page against a GreenMail server. It then
 * switches that mailbox from IMAP to POP3, renames it and deletes it, reading the account back
 * through MailAccountService after each step. Every test starts from the settings page that setUp
 * opens into the shared settings field, and the mailbox flow replaces that field with the
 * account's own settings page.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.service.UpdateService;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.EditMailSettingActivity;
import com.jalnovia.mail.ui.mainpage.activity.EditSignatureActivity;
import com.jalnovia.mail.ui.mainpage.activity.QuickReplyListActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.mail.ui.mainpage.activity.ShanReplyEdit;
import com.jalnovia.mail.ui.mainpage.oauth2.AddAccountActivity;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;
import com.jalnovia.mail.ui.mainpage.utils.QuickReplyStore;
import com.jalnovia.mail.ui.mainpage.view.EditListViewLinearLayout;
import com.melletix.k9.Account;
import com.melletix.k9.K9;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The settings page as the main screen's drawer opens it and what its rows do; another
 * provider's mailbox added (its servers from providers.xml, here GreenMail at the test ports that
 * the mail core maps the well-known ones to) and its own settings page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL ports
public class SettingFragmentTest {
    /**
     * One address serves as the GreenMail user's address and login, and as the key for looking the
     * account up.
     */
    private static final String QQ = "alice@qq.com";
    private Screens screens;
    /**
     * Set by setUp, and replaced by the mailbox flow when it opens the account's own settings
     * page.
     */
    private MailSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000004");
        settings = screens.open(MailSettingActivity.class, new Intent(screens.app, MailSettingActivity.class));
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** Writes the text in the reply editor and saves it, handing the result back to the list. */
    private static void saveReply(QuickReplyListActivity list, ShanReplyEdit edit, Intent request, String text) {
        ((EditText) edit.findViewById(R.id.et_reply_edit)).setText(text);
        // The action bar's right text saves. The editor must then be finishing, and back hands its
        // result to the list together with the request that started it.
        edit.getActionBar().getCustomView().findViewById(R.id.tv_right_desc).performClick();
        assertTrue(edit.isFinishing());
        Screens.back(edit, list, request);
    }

    @Test
    public void flashRepliesAreAddedEditedAndDeletedButNotTheDefaults() throws Exception {
        settings.findViewById(R.id.pocket_view_reply).performClick();
        QuickReplyListActivity list = screens.next(settings, QuickReplyListActivity.class);
        // The store starts with four default replies.
        assertEquals(4, replies().size());

        list.getActionBar().getCustomView().findViewById(R.id.iv_right_button).performClick();
        Intent request = Screens.request(list);
        // A new reply goes to the front of the store, so it reads back at index 0.
        saveReply(list, screens.next(list, ShanReplyEdit.class), request, "马上到");
        assertEquals("马上到", replies().get(0));

        ListView rows = (ListView) list.findViewById(R.id.reply_listview);
        // Row 0 holds the reply just added. Saving the edit replaces it, so the count stays at
        // five: four defaults plus one.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        request = Screens.request(list);
        saveReply(list, screens.next(list, ShanReplyEdit.class), request, "十分钟到");
        assertEquals("十分钟到", replies().get(0));
        assertEquals(5, replies().size());

        // Row 4 is the last of the five rows and one of the defaults, while row 0 holds the added
        // reply, which its menu does remove.
        Screens.swipeMenu(rows, 4); // a default stays
        assertEquals(5, replies().size());
        Screens.swipeMenu(rows, 0);
        assertEquals(4, replies().size());
        assertFalse(replies().contains("十分钟到"));
    }

    /** The flash replies as the store keeps them for the reader's quick reply, newest first. */
    private List<String> replies() {
        // A store is built anew on each call, so every check reads what it loads at that moment.
        return new QuickReplyStore(screens.app).loadList();
    }

    @Test
    public void theSignatureIsWrittenAndTurnedOff() throws Exception {
        settings.findViewById(R.id.pocket_view_bot).performClick();
        EditSignatureActivity signature = screens.next(settings, EditSignatureActivity.class);
        ((EditText) signature.findViewById(R.id.edit_signature_et)).setText("-- Sent from my phone");
        // Leaving through the left button is what stores the text; the checks below read it back
        // from the preferences and the account service.
        signature.findViewById(R.id.iv_left_button).performClick();
        // what writing a mail takes as the signature
        assertEquals("-- Sent from my phone", WoMailApplication.getDefaultPreferences().getString("signature", ""));
        assertTrue(MailAccountService.getInstance().isSignatureOn());

        // Reopening the page shows the saved text, and its toggle then turns the signature off.
        settings.findViewById(R.id.pocket_view_bot).performClick();
        signature = screens.next(settings, EditSignatureActivity.class);
        assertEquals("-- Sent from my phone", ((EditText) signature.findViewById(R.id.edit_signature_et)).getText().toString());
        signature.findViewById(R.id.iv_pocket_mid_toggle_signature).performClick();
        assertFalse(MailAccountService.getInstance().isSignatureOn());
    }

    @Test
    public void newMailNotificationsAreTurnedOffAndQuietHoursSet() throws Exception {
        settings.findViewById(R.id.pocket_view_push).performClick();
        screens.until(() -> true);
        // One switch turns off both the mail core's flag and the stored isOpen value. The
        // preference is read with a default of true, so the check passes only if false was
        // written.
        settings.findViewById(R.id.iv_mail_push_switch).performClick();
        assertFalse(K9.togPushIsOpen); // the mail core announces no new mail
        assertFalse(WoMailApplication.getDefaultPreferences().getBoolean("isOpen", true)); // nor do pushes

        // The hide switch goes on, then the action row opens the time picker, which is set to
        // 23:30.
        settings.findViewById(R.id.iv_mail_hide_switch).performClick();
        settings.findViewById(R.id.rl_action).performClick();
        TimePicker picker = (TimePicker) settings.findViewById(R.id.timer);
        picker.setCurrentHour(23);
        picker.setCurrentMinute(30);
        settings.findViewById(R.id.tv_timer_ok).performClick();
        assertTrue(K9.togPushIsHide);
        // The time is kept as hour times 100 plus minutes, so 23 × 100 + 30 = 2330. The
        // preference's default of 0 means the check needs a written value.
        assertEquals(2330, K9.actionTime);
        assertEquals(2330, WoMailApplication.getDefaultPreferences().getInt("actionTime", 0));
        assertEquals("23:30", ((TextView) settings.findViewById(R.id.tv_mail_push_action)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File cached = new File(screens.app.getCacheDir(), "picture.png");
        // A 4096-byte file in the cache directory gives the page something to clear.
        Files.write(cached.toPath(), new byte[4096]);
        settings.findViewById(R.id.pocket_view_clean_cache).performClick();
        screens.confirm("");
        assertFalse(cached.exists());
        // After clearing, the file is gone and the size label reads 0K.
        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_setting_cache_size)).getText().toString());
    }

    @Test
    public void aNewerVersionIsFoundAndDownloadedForInstalling() throws Exception {
        // The download's body, which the installed file is compared with byte for byte.
        byte[] apk = {'P', 'K', 3, 4, 'n', 'e', 'w'};
        String path = "/download/womail-9.9.9.apk";
        // The release points at a path on the back end, and the next line serves the bytes there.
        screens.backend.addRelease("9.9.9", "更快更稳", "http://" + screens.backend.address() + path, false);
        screens.backend.addDownload(path, apk);
        // External storage is reported as mounted for the whole download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        settings.findViewById(R.id.pocket_page_update_checked).performClick();
        screens.confirm("是否继续更新"); // on the phone's mobile network
        // The service is built from the intent the page started and given it once through
        // startCommand, with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, screens.startedService(UpdateService.class)).create().startCommand(0, 1);
        screens.until(() -> shadowOf(screens.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file path, and that file's bytes must equal what the back
        // end served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void thePocketsEditIconOpensTheMailboxsSettingsPage() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_pocket).performClick();
        // The edit icon exists only once the pocket fragment's views are in place, so the test
        // waits for it before clicking.
        screens.until(() -> main.findViewById(R.id.iv_my_edit) != null);
        main.findViewById(R.id.iv_my_edit).performClick();
        // The intent opened here is the one awaitStarted returns for the edit page.
        EditMailSettingActivity edit = screens.open(EditMailSettingActivity.class,
                MailServers.awaitStarted(EditMailSettingActivity.class, 5));
        // The receive server shown is the local address that the test's mail servers listen on.
        assertEquals("127.0.0.1", ((TextView) edit.findViewById(R.id.pocket_second_page_receive_server)).getText().toString());
    }

    private static Account qq() {
        return MailAccountService.getInstance().findAccount(QQ);
    }

    @Test
    public void aQqMailboxIsAddedSwitchedToPopRenamedAndDeleted() throws Exception {
        // GreenMail listens on its test ports for IMAPS, SMTPS and POP3, and finally stops it even
        // when the flow fails.
        GreenMail provider = Screens.startMail(ServerSetupTest.IMAPS, ServerSetupTest.SMTPS, ServerSetupTest.POP3);
        try {
            // The address is also the login, and secret is the password the second attempt enters.
            provider.setUser(QQ, QQ, "secret");
            addSwitchRenameAndDelete();
        } finally {
            provider.stop();
        }
    }

    private void addSwitchRenameAndDelete() throws Exception {
        // a pushed "add another mailbox" opens the provider list
        Bundle extras = new Bundle();
        extras.putString("JUMPTYPE", "native");
        extras.putString("JUMPUINAME", "AddNewAccount");
        Bundle push = new Bundle();
        push.putBundle("extras", extras);
        // createJumpIntent turns the native AddNewAccount push into the intent for the provider
        // list.
        AddAccountActivity providers = screens.open(AddAccountActivity.class, PushFlags.createJumpIntent(screens.app, push));
        providers.findViewById(R.id.mtv_qq).performClick();
        MailSettingActivity add = screens.next(providers, MailSettingActivity.class);
        ((EditListViewLinearLayout) add.findViewById(R.id.add_new_account_page_username)).getEd().setText(QQ);
        EditText password = (EditText) add.findViewById(R.id.ed_add_new_account_psw);
        // A wrong password goes first, and the refused login must leave no account behind.
        password.setText("wrong");
        add.findViewById(R.id.add_new_account_confirm).performClick();
        screens.confirm(QQ + "密码错误或未开启客户端访问授权"); // the add page's own words for a refused login
        assertTrue(!MailAccountService.getInstance().containsMail(QQ));
        password.setText("secret");
        add.findViewById(R.id.add_new_account_confirm).performClick();
        screens.confirm(QQ + "添加成功");
        // On success the main screen is started, and the account exists with an IMAP store.
        assertNotNull(MailServers.awaitStarted(MainActivity.class, 20));
        assertTrue(MailAccountService.getInstance().containsMail(QQ));
        assertTrue(qq().getStoreUri().startsWith("imap"));

        // its settings, as the main screen opens them for the account
        MailAccountService.getInstance().setCurrentHandle(QQ);
        Intent intent = new Intent(screens.app, MailSettingActivity.class);
        intent.putExtra("SettingID", 9);
        settings = screens.open(MailSettingActivity.class, intent);
        assertEquals("127.0.0.1", ((TextView) settings.findViewById(R.id.pocket_second_page_receive_server)).getText().toString());
        // Choosing POP3 sets the receive port to 110, the standard POP3 port.
        settings.findViewById(R.id.pocket_page_pop3).performClick();
        assertEquals("110", ((TextView) settings.findViewById(R.id.pocket_second_page_receive_server_port)).getText().toString());
        ((EditText) settings.findViewById(R.id.pocket_second_page_nickname)).setText("Alice Q");
        // Saving raises two dialogs in turn: first the refetch warning, then the success message.
        settings.findViewById(R.id.iv_right_button).performClick();
        screens.confirm(); // a new protocol fetches the mail again
        screens.confirm(QQ + "修改成功");
        assertNotNull(MailServers.awaitStarted(MainActivity.class, 20));
        // The store URI now begins with pop3, and the account carries the new nickname.
        assertTrue(qq().getStoreUri().startsWith("pop3"));
        assertEquals("Alice Q", qq().getName());

        // The same intent reopens the account's page for deleting, which also asks twice.
        settings = screens.open(MailSettingActivity.class, intent);
        settings.findViewById(R.id.tv_pocket_second_page_delete).performClick();
        screens.confirm();
        screens.confirm(QQ + "删除成功");
        assertTrue(!MailAccountService.getInstance().containsMail(QQ));
        // After deleting, the account can no longer be found by its address.
        assertNull(qq());
    }
}
