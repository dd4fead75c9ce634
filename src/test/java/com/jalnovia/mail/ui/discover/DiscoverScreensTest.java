package com.jalnovia.mail.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.service.UpdateService;
import com.jalnovia.mail.core.test.DiscoverTest;
import com.jalnovia.mail.ui.discover.app.AppShowDetailActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.mail.ui.mainpage.fragment.DiscoverFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The discover tab's portal page, the native discover content (task 32769) and an app's page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverScreensTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000005");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theDiscoverTabLoadsThePortalWithTheAccountsToken() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_find).performClick();
        screens.until(() -> main.currentFragment instanceof DiscoverFragment);
        WebView portal = ((DiscoverFragment) main.currentFragment).webView;
        String url = shadowOf(portal).getLastLoadedUrl();
        // the portal's address, sent to this machine by the servers setting
        assertTrue(url, url.startsWith("http://" + screens.backend.address() + "/appFound/appFound.do?access_token=T_"));
        assertTrue(url, url.endsWith("&platform=android"));
    }

    @Test
    public void theBackEndsServicesShowAndAnAppsPageOpensAndDownloads() throws Exception {
        String page = "http://" + screens.backend.address() + "/apps/weather.html";
        screens.backend.addDiscoverItem(false, "Weather", page);
        Intent intent = new Intent(screens.app, DiscoverTest.class);
        intent.putExtra("discover_key_model_name", "discover");
        intent.putExtra("discover_key_action_type", "201");
        intent.putExtra("discover_key_url", page);
        DiscoverTest discover = screens.open(DiscoverTest.class, intent);
        screens.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Weather"));

        AppShowDetailActivity app = screens.next(discover, AppShowDetailActivity.class);
        WebView web = (WebView) app.findViewById(com.melletix.k9.R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the page's download link asks, then downloads through the update service
        String apk = "http://" + screens.backend.address() + "/apps/weather.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.until(() -> true);
        Intent download = shadowOf(screens.app).getNextStartedService();
        while (!UpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(screens.app).getNextStartedService();
        }
        assertEquals(apk, download.getStringExtra("path"));
    }
}
