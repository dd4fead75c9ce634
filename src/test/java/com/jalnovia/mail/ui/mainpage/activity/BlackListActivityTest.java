package com.jalnovia.mail.ui.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The settings page's blacklist of an own-domain account, kept at the back end (tasks 36870–36872). */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    private Screens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aContactIsAddedToTheAccountsBlacklistShownAndRemoved() throws Exception {
        screens = new Screens("18600000001");
        Contact spammer = new Contact();
        spammer.setContactID("c1");
        spammer.setShowName("Spammer");
        spammer.setFullName("Spammer");
        spammer.setFirstLetter("S");
        spammer.setOriginType(1);
        spammer.setMainAccount("spam@junk.example");
        ContactDB.getInstance().insert(spammer);

        MailSettingActivity settings = screens.open(MailSettingActivity.class, new Intent(screens.app, MailSettingActivity.class));
        settings.findViewById(R.id.pocket_view_black_list).performClick();
        CollectionManagerActivity accounts = screens.next(settings, CollectionManagerActivity.class);
        tapRow((ListView) accounts.findViewById(R.id.lv_collection_manager), 0);
        BlackListActivity blackList = screens.next(accounts, BlackListActivity.class);
        assertEquals(screens.address, blackList.mailAddress);

        // add: the contact picker, limited as the blacklist asks, hands back the chosen contact
        blackList.findViewById(R.id.tv_right).performClick();
        Intent pick = shadowOf(blackList).peekNextStartedActivityForResult().intent;
        ContactSelectActivity picker = screens.next(blackList, ContactSelectActivity.class);
        ListView contacts = (ListView) picker.findViewById(R.id.mail_contacts_show_lv);
        screens.until(() -> contacts.getAdapter().getCount() > 0);
        tapRow(contacts, 0);
        picker.findViewById(R.id.contact_select_bottom_finish).performClick();
        shadowOf(blackList).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screens.until(() -> blackList.blackList.size() == 1);
        assertEquals(Collections.singletonList("spam@junk.example"), screens.backend.blacklist(screens.number));
        assertEquals("spam@junk.example", blackList.blackList.get(0).getMainAccount());

        // remove: the row's button, confirmed
        ListView rows = (ListView) blackList.findViewById(R.id.listview_black_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_remove_black).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.until(() -> blackList.blackList.isEmpty());
        assertTrue(screens.backend.blacklist(screens.number).isEmpty());
    }
}
