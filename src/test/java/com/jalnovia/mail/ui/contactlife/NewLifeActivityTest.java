package com.jalnovia.mail.ui.contactlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.contactlife.fragment.LifeFragment;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contact-life statistics from the phone's call log and SMS. */
@RunWith(RobolectricTestRunner.class)
public class NewLifeActivityTest {
    private static final long NOW = System.currentTimeMillis() - 1000;
    private static final long TWO_DAYS_AGO = NOW - 2L * 24 * 60 * 60 * 1000;
    private Screens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    /** The phone's call log (number, name, type, duration, date) or SMS (address, person, body, date). */
    public static class PhoneRecords extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                rows.addRow(new Object[]{"+8613011112222", "Dave", "1", "120", String.valueOf(NOW)});
                rows.addRow(new Object[]{"186 3333 4444", "", "2", "30", String.valueOf(NOW)});
                rows.addRow(new Object[]{"18655556666", "Missed", "3", "0", String.valueOf(NOW)});
            } else {
                rows.addRow(new Object[]{"13011112222", null, "on my way", String.valueOf(NOW)});
                rows.addRow(new Object[]{"15055556666", null, "see you", String.valueOf(TWO_DAYS_AGO)});
            }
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
    public void todaysCallsAndTheWeeksContactsAreCountedAndRanked() throws Exception {
        screens = new Screens("18600000008");
        screens.backend.setFlow(screens.number, 100, 400); // the page also asks for the month's data
        Robolectric.setupContentProvider(PhoneRecords.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneRecords.class, "sms");

        NewLifeActivity life = screens.open(NewLifeActivity.class, new Intent(screens.app, NewLifeActivity.class));
        screens.until(() -> life.getFragmentManager().findFragmentById(R.id.temp_fragment) instanceof LifeFragment);
        SharedPreferences stats = screens.app.getSharedPreferences("lifeconfig", Context.MODE_PRIVATE);
        assertEquals(150, stats.getInt("callDuration", -1)); // today's answered calls, missed ones not
        assertEquals(1, stats.getInt("smsCount", -1));

        List<String> ranked = new ArrayList<>();
        int percents = 0;
        for (CallLogBean each : new CallPhoneDao(screens.app).getAllContacts()) {
            ranked.add(each.getNumber());
            percents += each.getPercent();
        }
        Collections.sort(ranked);
        assertEquals(java.util.Arrays.asList("13011112222", "15055556666", "18633334444"), ranked);
        assertTrue(String.valueOf(percents), percents > 90 && percents <= 100);
    }
}
