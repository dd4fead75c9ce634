/*
 * Exercises an own-domain account's back-end services through the app. These are the contacts tab
 * pulling the web address book into the contact store, alias lookups both ways, the alias and
 * password web pages opened with the account's access token, and a notice-time subscription sent
 * as a task. Each test gets a fresh Screens for one number, which starts the back-end and mail
 * servers and logs the account in. Tests open screens through it and poll its until loop for
 * results that arrive later.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.wo.mail.framework.core.CoreEngine;

/**
 * An own-domain account's services at the back end: its web address book in the contacts tab, its
 * alias looked up both ways, its alias and password pages, its notice subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
    /**
     * Built anew before each test and stopped after it, so servers and opened activities do not
     * carry over.
     */
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000007");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theContactsTabLoadsTheWebAddressBook() throws Exception {
        screens.backend.addWebContact(screens.number, "Li Lei", "li.lei@mail.example");
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        // This click is what brings up the contacts tab, as the fragment assertion at the end
        // checks.
        main.findViewById(R.id.rl_main_page_pluse).performClick();
        screens.until(() -> {
            // Type 1 is the same as the kept contact's origin type in the next test.
            List<Contact> contacts = ContactDB.getInstance().getContactByType(1); // null while it has none
            for (Contact contact : contacts == null ? Collections.<Contact>emptyList() : contacts) {
                if ("li.lei@mail.example".equals(contact.getMainAccount())) {
                    // Stops at the first matching address and is true only if its display name
                    // came with it; false keeps the poll going.
                    return "Li Lei".equals(contact.getShowName());
                }
            }
            return false;
        });
        assertTrue(main.currentFragment instanceof ContactPulseFragment);
    }

    @Test
    public void aWebEntryWithoutAnAtSignIsAddedBesideAKeptContact() throws Exception {
        ContactDB.getInstance().cleanContact(); // the store's singleton outlives a test in this process
        Contact kept = new Contact();
        kept.setContactID("c1");
        kept.setAbPersonID("1");
        kept.setShowName("Li Lei");
        kept.setFullName("lilei");
        kept.setFirstSpell("l");
        kept.setFirstLetter("L");
        kept.setOriginType(1);
        kept.setMainAccount("li.lei@mail.example");
        // Stored before the main screen opens, so the sync meets an existing local contact with
        // the same address.
        ContactDB.getInstance().insert(kept);
        screens.backend.addWebContact(screens.number, "Li Lei", "li.lei@mail.example");
        screens.backend.addWebContact(screens.number, "Han Meimei", "18612345678");
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_pluse).performClick();
        screens.until(() -> {
            // No null guard here, because the kept contact makes the list non-empty from the
            // start.
            for (Contact contact : ContactDB.getInstance().getContactByType(1)) {
                // A web entry whose address is a phone number must appear as its own contact
                // beside the kept one.
                if ("18612345678".equals(contact.getMainAccount())) {
                    return "Han Meimei".equals(contact.getShowName());
                }
            }
            return false;
        });
    }

    @Test
    public void anAliasAndItsNumberAreLookedUp() throws Exception {
        screens.backend.setAlias(screens.number, "lilei");
        // the main screen asks for the aliases of its own-domain account
        screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        // The alias lands in the default preferences keyed by the number.
        screens.until(() -> "lilei".equals(WoMailApplication.getDefaultPreferences().getString(screens.number, "")));

        AtomicReference<String> phone = new AtomicReference<>();
        // Reverse lookup from alias address to number; the listener keeps a number only on OK, so
        // a failure leaves the poll waiting until it times out.
        MailAccountService.getInstance().resolvePhone("lilei@wo.cn", (number, what) -> {
            if (what == NickName.NickNameListener.OK) {
                phone.set(number);
            }
        });
        screens.until(() -> phone.get() != null);
        assertEquals(screens.number, phone.get());
    }

    @Test
    public void theAliasAndPasswordPagesOpenWithTheAccountsToken() throws Exception {
        // Re-issues the tokens and makes the access token the mailbox password; both pages must
        // carry this same token.
        String token = screens.tokenLogin();
        for (boolean alias : new boolean[] {true, false}) {
            // start launches from the application context; the Intent it records is opened through
            // screens so that stop tears the page down with the others.
            AccountSettingChangeWomailByNameOrPswActivity.start(screens.app, alias, screens.address);
            AccountSettingChangeWomailByNameOrPswActivity page = screens.open(
                    AccountSettingChangeWomailByNameOrPswActivity.class, shadowOf(screens.app).getNextStartedActivity());
            // The page loads its URL later, so the wait ends at the first recorded load.
            screens.until(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
            assertEquals("http://" + screens.backend.address()
                    + (alias ? "/wap/aliasOfClient/tsIndex.wo" : "/wap/setting/tsmodifypassword.wo")
                    + "?access_token=" + token, shadowOf(page.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void aNoticeSubscriptionReachesTheServer() throws Exception {
        HashMap<String, String> window = new HashMap<>();
        window.put("startTime", "08:00");
        window.put("endTime", "22:00");
        // The window map is the task's parameter; the test checks only that its startTime reaches
        // the server as a JSON field.
        CoreEngine.getInstance().getTaskSender().send(24065, window);
        screens.until(() -> screens.backend.notice(screens.number) != null);
        assertTrue(screens.backend.notice(screens.number).contains("\"startTime\":\"08:00\""));
    }
}
