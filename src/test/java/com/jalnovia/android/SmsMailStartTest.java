/*
 * Checks the SMS-mail program's start in Robolectric: the activation SMS and login on a first
 * start, the About and exit menu items, refusal of a new SIM until activated from the menu, and at
 * most three resends of a failed SMS. setUp only builds the SmsMailDevice, because each test
 * starts it itself and the SIM test starts two main screens. menu builds the options menu as the
 * main screen does, so that tests find items by id and pass them to onMenuItemSelected.
 */
package com.jalnovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The SMS-mail program's start: the activation SMS to the gateway and the device's login; its
 * menu's about, exit, and activate after a change of SIM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceUtilApplication.class)
public class SmsMailStartTest {
    private SmsMailDevice device;

    @Before
    public void setUp() throws Exception {
        device = new SmsMailDevice();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void firstStartActivatesBySmsAndLogsIn() throws Exception {
        device.start();
        // A first start leaves a mail-server user for the device's IMSI, that IMSI in the saved
        // config and the store initialised.
        assertNotNull(device.mail.getUserManager().getUser(SmsMailDevice.IMSI));
        ConfigManager store = new ConfigManager(device.app);
        assertEquals(SmsMailDevice.IMSI, store.getConfig().getImsi());
        assertTrue(store.isInitialized());
        store.close();
    }

    @Test
    public void aboutShowsTheVersionAndExitClosesEveryScreen() throws Exception {
        MainActivity main = device.start();
        main.onMenuItemSelected(0, menu(main).findItem(-200));
        AboutActivity about = device.next(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith("1.0.0"));

        // Item -100 closes every open screen, the About screen included, once the device is
        // pumped.
        main.onMenuItemSelected(0, menu(main).findItem(-100));
        device.pump();
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void anotherSimIsRefusedUntilActivatedFromTheMenu() throws Exception {
        MainActivity first = device.start();
        // The first screen is closed before a screen is started with another IMSI, which finds no
        // user and no login.
        device.close(first);
        MainActivity main = device.newSim("460019999999999");
        assertFalse(main.authSucceeded);
        assertNull(device.mail.getUserManager().getUser("460019999999999"));

        RoboMenu menu = menu(main);
        assertNotNull(menu.findItem(-300));
        main.onMenuItemSelected(0, menu.findItem(-300));
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        history.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.pump();
        // Confirming the activate dialog logs the new SIM in only after background work, hence the
        // wait.
        device.until(() -> main.authSucceeded);
        assertNotNull(device.mail.getUserManager().getUser("460019999999999"));
    }

    @Test
    public void failedSmsIsSentAgainAtMostThreeTimes() throws Exception {
        device.start();
        assertEquals(1, device.sent.size());
        for (int failure = 1; failure <= 4; failure++) {
            // Each round rebroadcasts the saved sent-status intent of the last SMS with a generic
            // failure result, as the SMS manager reports a failed send.
            Intent status = shadowOf(device.sent.get(device.sent.size() - 1).getSentIntent()).getSavedIntent();
            device.app.sendOrderedBroadcast(status, null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
            device.pump();
        }
        // Four failures lead to four sends in all: the first SMS and three resends of the same
        // text, and the fourth failure sends nothing more.
        assertEquals(4, device.sent.size());
        assertEquals(device.sent.get(0).getText(), device.sent.get(3).getText());
    }

    /** The options menu as the main screen builds and prepares it. */
    static RoboMenu menu(Activity main) {
        RoboMenu menu = new RoboMenu(main);
        // Both creation and preparation run, because the SIM test checks item -300 in the prepared
        // menu.
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }
}
