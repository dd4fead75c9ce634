package com.jalnovia.mail.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.icegreen.greenmail.util.GreenMail;
import com.jalnovia.android.R;
import com.jalnovia.mail.entity.MailRepresentsEntity;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.wo.activity.setup.AccountSetupNames;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;
import com.melletix.k9.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * The mail-core-style account screens, each opened with the Intent extras that its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper while background work goes on, until the condition holds (20 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void chooseFolderListsTheServersFoldersFiltersThemAndHandsTheChoiceBack() throws Exception {
        GreenMail mail = TestAccounts.startServer("imap", "smtp");
        try {
            mail.getManagers().getImapHostManager().createMailbox(
                    mail.getManagers().getUserManager().getUser(TestAccounts.USER), "Archive");
            Account account = TestAccounts.account("IMAP", mail.getImap().getPort(), mail.getSmtp().getPort(),
                    TestAccounts.PASSWORD);
            Intent intent = new Intent(app, ChooseFolder.class)
                    .putExtra("com.jalnovia.mail.wo.ChooseFolder_account", account.getUuid())
                    .putExtra("com.jalnovia.mail.wo.ChooseFolder_curfolder", "INBOX")
                    .putExtra("com.jalnovia.mail.wo.ChooseFolder_showcurrent", "no");
            ChooseFolder screen = Robolectric.buildActivity(ChooseFolder.class, intent).setup().get();
            until(() -> items(screen.getListView()).contains("Archive"));
            assertFalse(items(screen.getListView()).contains("INBOX"));

            Menu menu = shadowOf(screen).getOptionsMenu();
            ((SearchView) menu.findItem(R.id.filter_folders).getActionView()).setQuery("arch", false);
            until(() -> items(screen.getListView()).equals(List.of("Archive")));

            shadowOf(screen.getListView()).performItemClick(0);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            Intent result = shadowOf(screen).getResultIntent();
            assertEquals("Archive", result.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_newfolder"));
            assertEquals("INBOX", result.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_curfolder"));

            // first-class folders only: the inbox alone, which the mail is in, so none is left
            screen.onOptionsItemSelected(menu.findItem(R.id.display_1st_class));
            until(() -> screen.getListView().getAdapter().getCount() == 0);
        } finally {
            mail.stop();
        }
    }

    @Test
    public void chooseIdentityListsTheIdentitiesAndHandsTheChoiceBack() throws Exception {
        Account account = TestAccounts.account("IMAP", 1, 1, TestAccounts.PASSWORD);
        Identity work = new Identity();
        work.setDescription("Work");
        work.setEmail("alice@work.example");
        account.getIdentities().add(work);
        account.save(Preferences.getPreferences(app));
        Intent intent = new Intent(app, ChooseIdentity.class)
                .putExtra("com.jalnovia.mail.wo.ChooseIdentity_account", account.getUuid());
        ChooseIdentity screen = Robolectric.buildActivity(ChooseIdentity.class, intent).setup().get();

        assertEquals(List.of("Alice <" + TestAccounts.USER + ">", "Work"), items(screen.getListView()));
        shadowOf(screen.getListView()).performItemClick(1);
        Identity chosen = (Identity) shadowOf(screen).getResultIntent()
                .getSerializableExtra("com.jalnovia.mail.wo.ChooseIdentity_identity");
        assertEquals("alice@work.example", chosen.getEmail());
    }

    @Test
    public void editIdentitySavesTheEditedIdentityIntoTheAccountOnBack() throws Exception {
        Account account = TestAccounts.account("IMAP", 1, 1, TestAccounts.PASSWORD);
        account.getIdentities().get(0).setSignature("-- Alice");
        account.save(Preferences.getPreferences(app));
        Intent intent = new Intent(app, EditIdentity.class)
                .putExtra("com.jalnovia.mail.wo.EditIdentity_account", account.getUuid())
                .putExtra("com.jalnovia.mail.wo.EditIdentity_identity_index", 0)
                .putExtra("com.jalnovia.mail.wo.EditIdentity_identity", account.getIdentity(0));
        ActivityController<EditIdentity> controller = Robolectric.buildActivity(EditIdentity.class, intent).setup();
        EditIdentity screen = controller.get();

        View signatureLayout = screen.findViewById(R.id.signature_layout);
        assertEquals(View.GONE, signatureLayout.getVisibility());
        ((CheckBox) screen.findViewById(R.id.signature_use)).setChecked(true);
        assertEquals(View.VISIBLE, signatureLayout.getVisibility());
        assertEquals("-- Alice", ((EditText) screen.findViewById(R.id.signature)).getText().toString());
        ((EditText) screen.findViewById(R.id.name)).setText("Alice Smith");
        ((EditText) screen.findViewById(R.id.reply_to)).setText("replies@example.com");
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        String uuid = account.getUuid();
        android.content.SharedPreferences stored = Preferences.getPreferences(app).getPreferences();
        assertEquals("Alice Smith", stored.getString(uuid + ".name.0", null));
        assertEquals("replies@example.com", stored.getString(uuid + ".replyTo.0", null));
        assertTrue(stored.getBoolean(uuid + ".signatureUse.0", false));
    }

    @Test
    public void emailAddressListHandsTheChosenAddressBack() throws Exception {
        Contact contact = new Contact();
        contact.name = "Bob";
        contact.emailAddresses = new String[]{"bob@home.example", "bob@work.example"};
        EmailAddressList screen = Robolectric.buildActivity(EmailAddressList.class,
                new Intent(app, EmailAddressList.class).putExtra("contact", contact)).setup().get();

        assertEquals("Bob", screen.getTitle().toString());
        shadowOf(screen.getListView()).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("bob@work.example", shadowOf(screen).getResultIntent().getStringExtra("emailAddress"));
    }

    @Test
    public void launcherShortcutsMakesAShortcutToTheChosenAccountsMail() throws Exception {
        Account account = TestAccounts.account("IMAP", 1, 1, TestAccounts.PASSWORD);
        LauncherShortcuts screen = Robolectric.buildActivity(LauncherShortcuts.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();

        List<String> listed = items(screen.getListView());
        assertEquals(List.of(app.getString(R.string.special_mailbox_name_unified_inbox),
                app.getString(R.string.special_mailbox_name_all_messages), TestAccounts.USER), listed);
        shadowOf(screen.getListView()).performItemClick(2);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(TestAccounts.USER, result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(account.getUuid(), shortcut.getStringExtra("extra_account_uuid_key"));
    }

    @Test
    public void launcherShortcutsMakesAShortcutToTheUnifiedInbox() throws Exception {
        TestAccounts.account("IMAP", 1, 1, TestAccounts.PASSWORD);
        LauncherShortcuts screen = Robolectric.buildActivity(LauncherShortcuts.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        shadowOf(screen.getListView()).performItemClick(0);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(app.getString(R.string.special_mailbox_name_unified_inbox),
                result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());
    }

    @Test
    public void accountSetupNamesNamesTheMailboxAndAddsItToTheNumbersAccountOnTheServer() throws Exception {
        BackendServer backend = MailServers.startBackend();
        try {
            Account account = TestAccounts.account("POP3", 1, 1, TestAccounts.PASSWORD);
            MailRepresentsEntity mailbox = new MailRepresentsEntity();
            mailbox.setPhoneNum("13012345678");
            mailbox.setPopUser(TestAccounts.USER);
            mailbox.setPopPassword(TestAccounts.PASSWORD);
            mailbox.setPopServer("pop.example.com");
            mailbox.setPopPort("110");
            Intent intent = new Intent(app, AccountSetupNames.class)
                    .putExtra("account", account.getUuid()).putExtra("entity", mailbox);
            AccountSetupNames screen = Robolectric.buildActivity(AccountSetupNames.class, intent).setup().get();

            ((EditText) screen.findViewById(R.id.account_set_description_edit)).setText("Home mail");
            screen.findViewById(R.id.account_set_description_sure_btn).performClick();
            until(screen::isFinishing);

            assertEquals(List.of(TestAccounts.USER), backend.collectedMailboxes("13012345678"));
            assertEquals("Home mail", Preferences.getPreferences(app).getPreferences()
                    .getString(account.getUuid() + ".description", null));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }
}
