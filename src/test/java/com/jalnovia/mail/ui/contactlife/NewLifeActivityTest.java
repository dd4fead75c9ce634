package com.jalnovia.mail.ui.contactlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.adapter.RankListAdapter;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.contactlife.fragment.LifeFragment;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The contact-life statistics from the phone's call log and SMS. */
@RunWith(RobolectricTestRunner.class)
public class NewLifeActivityTest {
    // a minute on: "today" for the page whether it reads the day before or after a midnight in between
    private static final long NOW = System.currentTimeMillis() + 60 * 1000;
    private static final long TWO_DAYS_AGO = NOW - 2L * 24 * 60 * 60 * 1000;
    private Screens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void contactsAreRankedUnderACommaDecimalLocaleAndThe86Prefix() throws Exception {
        screens = new Screens("18600000008");
        screens.backend.setFlow(screens.number, 100, 400);
        Screens.DeviceRecords.serve(CallLog.AUTHORITY,
                new Object[]{"13011112222", "Dave", "1", "120", String.valueOf(NOW)});
        Screens.DeviceRecords.serve("sms",
                new Object[]{"8615055556666", null, "see you", String.valueOf(NOW)});
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            NewLifeActivity life = screens.open(NewLifeActivity.class, new Intent(screens.app, NewLifeActivity.class));
            screens.until(() -> life.getFragmentManager().findFragmentById(R.id.temp_fragment) instanceof LifeFragment);
        } finally {
            Locale.setDefault(before);
        }
        List<String> ranked = new ArrayList<>();
        for (CallLogBean each : new CallPhoneDao(screens.app).getAllContacts()) {
            ranked.add(each.getNumber());
            assertTrue(each.getPercent() > 0);
        }
        Collections.sort(ranked);
        assertEquals(java.util.Arrays.asList("13011112222", "15055556666"), ranked);
    }

    @Test
    public void todaysCallsAndTheWeeksContactsAreCountedAndRanked() throws Exception {
        screens = new Screens("18600000008");
        screens.backend.setFlow(screens.number, 100, 400); // the page also asks for the month's data
        Screens.DeviceRecords.serve(CallLog.AUTHORITY, // number, name, type, seconds, date
                new Object[]{"+8613011112222", "Dave", "1", "120", String.valueOf(NOW)},
                new Object[]{"186 3333 4444", "", "2", "30", String.valueOf(NOW)},
                new Object[]{"18655556666", "Missed", "3", "0", String.valueOf(NOW)});
        Screens.DeviceRecords.serve("sms", // address, person, body, date
                new Object[]{"13011112222", null, "on my way", String.valueOf(NOW)},
                new Object[]{"15055556666", null, "see you", String.valueOf(TWO_DAYS_AGO)});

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

    @Test
    public void repeatedCallsCountAllTheirMinutesAndAWithheldNumberIsSkipped() throws Exception {
        screens = new Screens("18600000008");
        Screens.DeviceRecords.serve(CallLog.AUTHORITY, // number, name, type, seconds, date
                new Object[]{"13011112222", "Dave", "1", "90", String.valueOf(NOW)},
                new Object[]{"13011112222", "Dave", "2", "90", String.valueOf(TWO_DAYS_AGO)},
                new Object[]{null, null, "1", "60", String.valueOf(NOW)});
        assertEquals(3, new CallLogReader(screens.app.getContentResolver(), screens.app).countCallMinutes());
    }

    @Test
    public void twoRowsDeletedWithinTheSlideRemoveTheTwoTappedContacts() throws Exception {
        screens = new Screens("18600000008");
        List<CallLogBean> contacts = new ArrayList<>();
        for (String number : new String[]{"13011112222", "15055556666", "18633334444"}) {
            CallLogBean each = new CallLogBean();
            each.setNumber(number);
            contacts.add(each);
        }
        CallLogBean third = contacts.get(2);
        RankListAdapter adapter = new RankListAdapter(screens.app, contacts);
        ListView list = new ListView(screens.app);
        View upper = adapter.getView(0, null, list);
        View lower = adapter.getView(1, null, list);
        upper.findViewById(R.id.iv_3_delete_item).performClick(); // the lower one before the upper's slide ends
        lower.findViewById(R.id.iv_3_delete_item).performClick();
        for (View row : new View[]{upper, lower}) {
            row.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            row.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, new Transformation());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(third), contacts);
    }
}
