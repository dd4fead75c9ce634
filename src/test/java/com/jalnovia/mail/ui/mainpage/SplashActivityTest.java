/*
 * Tests the app's entry points without any servers. It checks the manifest's Application class and
 * launcher activity, and where the splash routes on first run, after the guide, and with a gesture
 * lock. It also checks that activities, a service and a push receiver that only outside callers
 * start are declared, and that ModifyPswActivity opens in its extract-password step. launch drives
 * the splash and returns the first started intent that names a component.
 */
package com.jalnovia.mail.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.test.DiscoverTest;
import com.jalnovia.mail.ui.contactlife.appflow.AppFlowOrderActivity2;
import com.jalnovia.mail.ui.guide.GuideActivity;
import com.jalnovia.mail.ui.mainpage.activity.ModifyPswActivity;
import com.jalnovia.mail.ui.mainpage.activity.gesture.GestureLoginActivity;
import com.jalnovia.mail.ui.mainpage.attach.file.FileChooseActivityForUnZip;
import com.jalnovia.mail.ui.mainpage.oauth2.GmailActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.RefrashTokenService;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.wo.android.push.demo.DemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the manifest's Application and launcher, the splash's routing and the guide; the pages
 * that only the manifest starts (from outside the app), one of them the extract-password step.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Advances the main looper by 3 s so work the splash posts with delays up to that long
        // runs before the started intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Started intents without a component are skipped; null is returned if none with a
        // component was started.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WoMailApplication);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SplashActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        Intent next = launch();
        // On a first run, with the guide not yet shown, the splash routes to GuideActivity.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The pager has 4 pages; jumping straight to index 3, the last, and idling the looper
        // readies the start button, whose click opens login and records the guide as shown.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_startbtn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MailAccountService.getInstance().hasGuide());
    }

    @Test
    public void afterTheGuideTheGestureLockOrTheLoginPageFollows() {
        MailAccountService.getInstance().setGuideShown(true);
        // With only the guide flag set the splash goes to login; once the gesture_password
        // preferences hold the switch on and a key, the same launch goes to the gesture lock
        // instead of login.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.putBoolean(app, "gesture_password", "gesture_password_on", true);
        SharedPreferencesHelper.putString(app, "gesture_password", "gesture_password_key", "0a1b2c");
        assertEquals(GestureLoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void thePagesThatOnlyTheManifestStartsAreDeclared() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> page : new Class<?>[] {DiscoverTest.class, AppFlowOrderActivity2.class, ModifyPswActivity.class,
                FileChooseActivityForUnZip.class, GmailActivity.class, DemoActivity.class}) {
            // resolveActivity returns null for a class the manifest does not declare; the class
            // name is the assertion message, so a failure names the page.
            assertNotNull(page.getName(), app.getPackageManager().resolveActivity(new Intent(app, page), 0));
        }
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, RefrashTokenService.class), 0));
        // Exactly one receiver in this package must answer the push action.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.wo.android.push.action").setPackage(app.getPackageName()), 0).size());
    }

    @Test
    public void theExtractPasswordStepOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra flag set to 3 selects the extract-password step, which the page shows through
        // the input_extract_psw text in tv_backbase_tips.
        ModifyPswActivity page = Robolectric.buildActivity(ModifyPswActivity.class,
                new Intent(app, ModifyPswActivity.class).putExtra("flag", 3)).setup().get();
        assertEquals(app.getString(R.string.input_extract_psw),
                ((TextView) page.findViewById(R.id.tv_backbase_tips)).getText().toString());
    }
}
