/*
 * Drives the gesture lock under Robolectric with synthetic touch events drawn on the pattern
 * board. One test turns the lock on in settings and draws a pattern twice, then restarts through
 * the splash screen to the lock screen, where a wrong pattern shows a tip and the right one leads
 * to the main screen. Another checks the account check page with no stored account. A third
 * forgets the pattern and re-verifies with the account's password against a local back-end server.
 * Screens started by the code under test are read back from the application's shadow and built by
 * hand.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.SplashActivity;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.mainpage.view.gesture.GesturePasswordView;
import com.lordavex.wo_key.WoMd5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import standin.BackendServer;

/** The gesture lock: set on the settings page, asked at start, re-verified by password when forgotten. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GestureLockTest {

    /** Draws through the points (1 to 9, row by row) of the board. */
    private static void draw(GesturePasswordView board, int... points) {
        // The board is treated as a centered square of 3x3 cells; for example a 300x450 board
        // gives cell 100, left 0 and top 75.
        float cell = Math.min(board.getWidth(), board.getHeight()) / 3f;
        float left = (board.getWidth() - cell * 3) / 2;
        float top = (board.getHeight() - cell * 3) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Points count 1 to 9 row by row, so point 6 has column (6-1)%3 = 2 and row (6-1)/3 =
            // 1; with the sizes above that is x = 250, y = 225, the center of that cell.
            float x = left + cell * ((points[i] - 1) % 3) + cell / 2;
            float y = top + cell * ((points[i] - 1) / 3) + cell / 2;
            // The first point is a DOWN and the rest are MOVE events one millisecond apart, all
            // with the same down time, so the view sees a single stroke.
            board.dispatchTouchEvent(MotionEvent.obtain(time, time + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                // An UP one millisecond after the last move, at the same spot, closes the stroke.
                board.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static Intent next(Application app) {
        // Runs main-looper work posted up to 3 s ahead, so starts issued after a delay are
        // recorded before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Started Intents without a component name no screen class and are skipped, until an
        // explicit one or null turns up.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static Intent launch(Application app) {
        // The splash is started with the package's launcher Intent, as a tap on the app icon would
        // start it.
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return next(app);
    }

    @Test
    public void aPatternSetInTheSettingsUnlocksTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        DialogUtils.init(app);
        MailAccountService.getInstance().setGuideShown(true);
        SettingGesturePasswordOnActivity settings = Robolectric.buildActivity(SettingGesturePasswordOnActivity.class,
                new Intent(app, SettingGesturePasswordOnActivity.class)).setup().get();
        // Turning the switch on and then tapping the row is what starts the pattern-change screen.
        settings.findViewById(R.id.s_setting_gesture_password).performClick();
        settings.findViewById(R.id.rl_setting_gesture_password_on).performClick();
        Intent change = next(app);
        assertEquals(SettingChangeGestureActivity.class.getName(), change.getComponent().getClassName());

        SettingChangeGestureActivity setting = Robolectric.buildActivity(SettingChangeGestureActivity.class, change)
                .setup().get();
        GesturePasswordView board = (GesturePasswordView) setting.findViewById(R.id.g_password);
        // The same pattern drawn twice, once to enter it and once to confirm it.
        draw(board, 1, 2, 3, 6);
        draw(board, 1, 2, 3, 6);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Points 1, 2, 3, 6 are stored as the WoMd5 of the digit string "1236" under
        // gesture_password_key.
        assertEquals(WoMd5.encode("1236"),
                SharedPreferencesHelper.getString2(app, "gesture_password", "gesture_password_key"));

        // With a pattern stored, a fresh launch through the splash leads to the lock screen.
        Intent lock = launch(app);
        assertEquals(GestureLoginActivity.class.getName(), lock.getComponent().getClassName());
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, lock).setup().get();
        GesturePasswordView unlock = (GesturePasswordView) login.findViewById(R.id.g_gesture_login);
        draw(unlock, 1, 2, 3);
        // One wrong pattern, 1-2-3, gives this tip with its count of remaining tries.
        assertEquals("密码错误，还可以再输入4次",
                ((android.widget.TextView) login.findViewById(R.id.tv_gesture_login_tip)).getText().toString());
        draw(unlock, 1, 2, 3, 6);
        assertEquals(MainActivity.class.getName(), next(app).getComponent().getClassName());
    }

    @Test
    public void theAccountCheckOpensWhenNoAccountIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        DialogUtils.init(app);
        MailAccountVerifyActivity page = Robolectric.buildActivity(MailAccountVerifyActivity.class,
                new Intent(app, MailAccountVerifyActivity.class)).setup().get();
        // Nothing is stored in this test's setup, so the mail field opens empty.
        assertEquals("", ((EditText) page.findViewById(R.id.et_setting_mail)).getText().toString());
    }

    @Test
    public void aForgottenPatternIsReplacedByTheAccountsPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DialogUtils.init(app);
        BackendServer backend = MailServers.startBackend();
        try {
            // The back end accepts this number with the password "secret", the one typed on the
            // verify page below.
            backend.addAccount("13012345678", "secret");
            WoMailApplication.getInstance().openAccountDatabase("common");
            MailAccount account = new MailAccount();
            account.setMail("13012345678@wo.cn");
            MailAccountService.getInstance().saveAccounts(Collections.singletonList(account));
            MailAccountService.getInstance().setGuideShown(true);
            // Lock on, with a pattern (1-5-9) the test never draws, so only the forgotten-pattern
            // path can reach the main screen.
            SharedPreferencesHelper.putBoolean(app, "gesture_password", "gesture_password_on", true);
            SharedPreferencesHelper.putString(app, "gesture_password", "gesture_password_key", WoMd5.encode("159"));

            GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, launch(app))
                    .setup().get();
            login.findViewById(R.id.tv_forget_gesture_password).performClick();
            Intent verify = next(app);
            assertEquals(MailAccountVerifyActivity.class.getName(), verify.getComponent().getClassName());

            MailAccountVerifyActivity page = Robolectric.buildActivity(MailAccountVerifyActivity.class, verify)
                    .setup().get();
            // The verify page opens prefilled with the single stored account's address.
            assertEquals("13012345678@wo.cn", ((EditText) page.findViewById(R.id.et_setting_mail)).getText().toString());
            ((EditText) page.findViewById(R.id.et_setting_password)).setText("secret");
            page.findViewById(R.id.tv_verify).performClick();
            // Verification goes to the back end, so the main screen is awaited with a bound of 20
            // instead of being read at once.
            assertNotNull(MailServers.awaitStarted(MainActivity.class, 20));
        } finally {
            // Stopped in finally, so a failed assertion still frees the server.
            backend.stop();
        }
    }
}
