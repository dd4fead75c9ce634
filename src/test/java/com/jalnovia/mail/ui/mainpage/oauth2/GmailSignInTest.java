/*
 * Drives the Gmail add-account flow under Robolectric against a GreenMail server on the test IMAPS
 * and SMTPS ports. setUp registers a static BackendServer callback that makes each issued token
 * the password of a GreenMail user named after the account, so the app can log in to the mailbox
 * only with a token the back end handed out. The sign-in test clicks the Gmail entry and feeds the
 * approval URL and its fetched title to the Oauth2Activity's WebView clients by hand. It then
 * confirms the success dialog and waits for the address to appear in the main drawer. tearDown
 * clears the callback before it stops both servers.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackendServer;

/**
 * Adding a Gmail account: Google's sign-in (the back-end stand-in's plain stand-in for it, through
 * the servers setting) gives the code, the app trades it for a token, asks whose it is, logs in to
 * the mailbox with it (GreenMail at the test ports that Gmail's servers map to) and the account
 * joins the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GmailSignInTest {
    /**
     * Address carried in the approval URL; it must come back both in the success message and as a
     * drawer row's name.
     */
    private static final String GMAIL = "carol@gmail.com";
    private Screens screens;
    /**
     * Mail server that the token callback adds users to; stopped in tearDown.
     */
    private GreenMail google;

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000008");
        google = Screens.startMail(ServerSetupTest.IMAPS, ServerSetupTest.SMTPS);
        // The callback uses the account as both login and email, and the token as the password, so
        // the app's later mailbox login succeeds only with the token the back end issued.
        BackendServer.onToken((account, token) -> google.setUser(account, account, token));
    }

    @After
    public void tearDown() {
        // The callback is registered statically and refers to this test's GreenMail, so it is
        // reset to null before that server stops.
        BackendServer.onToken(null);
        google.stop();
        screens.stop();
    }

    /** The page's title, as the browser reads it. */
    private static String title(String page) throws Exception {
        // The shadow WebView loads no pages, so the page is fetched over plain HTTP from the back
        // end to get the title that onReceivedTitle must be given.
        try (InputStream in = new URL(page).openStream()) {
            // The dot does not cross line breaks, so the title element must sit on one line; with
            // <title>Approve</title>, group 1 is Approve.
            Matcher title = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The page URL is the failure message, so a page with no title names itself.
            assertTrue(page, title.find());
            return title.group(1);
        }
    }

    @Test
    public void theGmailPageShowsItsAddAccountPage() {
        GmailActivity gmail = screens.open(GmailActivity.class,
                new Intent(screens.app, GmailActivity.class).putExtra("access_token", "ya29.token"));
        assertNotNull(gmail.findViewById(R.id.fl_setting_activity));
    }

    @Test
    public void aGmailAccountSignedInWithGoogleJoinsTheDrawer() throws Exception {
        AddAccountActivity add = screens.open(AddAccountActivity.class, new Intent(screens.app, AddAccountActivity.class));
        add.findViewById(R.id.mtv_gmail).performClick();
        // The click may start the next screen after a delay, so the test polls until the shadow
        // records a started intent.
        screens.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Oauth2Activity oauth = screens.next(add, Oauth2Activity.class);
        ShadowWebView web = shadowOf(oauth.webView);
        String google = "http://" + screens.backend.address();
        // The first URL loaded must be the back end's authorization endpoint with a query; the
        // loaded URL is the failure message.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(google + "/o/oauth2/auth?"));

        // the user signs in on the sign-in page, and the browser goes on to the approval page
        String approval = google + "/o/oauth2/approval?as=YOUR_CLIENT_ID.apps.googleusercontent.com&email=" + GMAIL;
        // The three callbacks are replayed in the order a browser fires them for the approval
        // page: the navigation, the received title (the one the back end serves for that URL), and
        // page finished.
        web.getWebViewClient().shouldOverrideUrlLoading(oauth.webView, approval);
        web.getWebChromeClient().onReceivedTitle(oauth.webView, title(approval));
        web.getWebViewClient().onPageFinished(oauth.webView, approval);

        // The dialog text to confirm is the address followed directly by the success text.
        screens.confirm(GMAIL + "添加成功");
        MainActivity main = screens.next(oauth, MainActivity.class);
        ListView drawer = (ListView) main.findViewById(R.id.edlv_main_page_left_drawer);
        // The adapter may still be null or unfilled, so each pass rebuilds every row's view and
        // looks for a name equal to the address; a null adapter counts as not yet.
        screens.until(() -> {
            for (int i = 0; drawer.getAdapter() != null && i < drawer.getAdapter().getCount(); i++) {
                TextView name = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.drawer_account_name);
                if (name != null && GMAIL.equals(name.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aSignInPageThatAsksForAPasswordGetsNoProxyCredentials() {
        Oauth2Activity oauth = screens.open(Oauth2Activity.class, new Intent(screens.app, Oauth2Activity.class));
        // One-slot array, so the anonymous handler can record which of its two methods the client
        // called.
        String[] answer = new String[1];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        // Host and realm are arbitrary; only which handler method is called gets checked.
        shadowOf(oauth.webView).getWebViewClient().onReceivedHttpAuthRequest(oauth.webView, handler, "accounts.example", "mail");
        // cancel rather than proceed must be called, so no username or password reaches the asking
        // page.
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void theTokenRefreshRunsAgainWhenItsServiceIsCreatedAgain() {
        // A first instance is created and destroyed, so the second create shows that a destroy
        // does not stop a new refresh thread from starting.
        Robolectric.buildService(RefrashTokenService.class).create().destroy();
        RefrashTokenService again = Robolectric.buildService(RefrashTokenService.class).create().get();
        try {
            assertTrue(again.refreshThread.isAlive());
        } finally {
            // onDestroy runs even when the assertion fails, so the second service is torn down
            // before the next test.
            again.onDestroy();
        }
    }
}
