/*
 * Drives the main screen's pocket tab under Robolectric against a back end that Screens holds,
 * with one logged-in number per test. Each test opens the tab through openPocket, which fills the
 * shared main field. It then either checks what the tab shows or clicks an entry and checks which
 * page that starts. pageOpened reads main, so it must follow openPocket, and it removes the start
 * it reads, so tests clear earlier starts before clicking.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.RedBagActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pocket tab's services of an account logged in with its token: what is left of the free-flow
 * package, the bill page, the gift entry's recommend page and the cloud drive.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketServicesTest {
    private Screens screens;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own Screens for this number, and tokenLogin logs it in before any
        // screen is opened.
        screens = new Screens("18600000006");
        screens.tokenLogin();
    }

    @After
    public void tearDown() {
        // Stops what this test's Screens started, since the next setUp builds a new one.
        screens.stop();
    }

    private void openPocket() throws Exception {
        main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_pocket).performClick();
        // Clicking the tab may switch fragments later, so the test waits until the current
        // fragment is the pocket one before looking up its views.
        screens.until(() -> main.currentFragment instanceof MainPagePocketFragment);
    }

    /** The page that the pocket tab opened last. */
    private String pageOpened() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call reads one start; the
        // wait before it keeps it from returning null.
        screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(BaseWebActivity.EXTRA_URL);
    }

    @Test
    public void theFreeFlowLeftIsShown() throws Exception {
        screens.backend.setFreeTraffic(screens.number, 120, 500);
        // The account is marked active for free flow before the tab opens; the expected 380 is 500
        // less 120.
        FreeflowManager.getInstance().updateAccountStatus(screens.number, FreeflowManager.STATUS_ACTIVE);
        openPocket();
        TextView status = (TextView) main.findViewById(R.id.tv_pocket_free_status);
        screens.until(() -> "余380M".equals(status.getText().toString()));
    }

    @Test
    public void theBillPageOpens() throws Exception {
        openPocket();
        View bill = main.findViewById(R.id.pocket_wobill_ll);
        screens.until(() -> bill.getVisibility() == View.VISIBLE);
        // Clears starts left by opening the tab, so pageOpened sees the one this click causes.
        shadowOf(main).clearNextStartedActivities();
        bill.performClick();
        // The expected page is on the back end's own address and carries the account's number as
        // its mobile parameter.
        assertEquals("http://" + screens.backend.address() + "/subscribe/bill.html?mobile=" + screens.number, pageOpened());
    }

    @Test
    public void theGiftEntryOpensTheRecommendPage() throws Exception {
        openPocket();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.pocket_gift).performClick();
        screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(RedBagActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://" + screens.backend.address() + "/wap/recommend/index.html", page.getStringExtra("url"));
    }

    @Test
    public void theCloudDriveOpensLoggedIn() throws Exception {
        openPocket();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.pocket_wocloud_ll).performClick();
        String url = pageOpened();
        // Only the prefix is fixed because the token after C_ varies; passing url as the message
        // shows it when the check fails.
        assertTrue(url, url.startsWith("http://" + screens.backend.address() + "/webclient/storage/thirdLogin.action?token=C_"));
    }
}
