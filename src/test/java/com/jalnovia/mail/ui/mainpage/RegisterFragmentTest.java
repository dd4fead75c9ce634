/*
 * Tests registering a mailbox and resetting its password with an SMS code, starting from the login
 * page. setUp starts MailServers, marks the guide shown, launches the splash and waits up to 5 s
 * for it to start LoginActivity, which is then built from that intent. Each test clicks into a
 * page fragment found by its tag. submit types the phone number, asks for a code, reads the code
 * the back end recorded for that number, and submits it with the new password. The test then
 * checks the toast and the password the back end now holds.
 */
package com.jalnovia.mail.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.fragment.ForgetPswFragment;
import com.jalnovia.mail.ui.mainpage.fragment.RegisterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** Registering a mailbox and resetting its password with an SMS code, from the login page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RegisterFragmentTest {
    private MailServers servers;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Building MailServers starts GreenMail and the back end and ties issued tokens to
        // GreenMail users; it has to happen before the splash runs.
        servers = new MailServers();
        MailAccountService.getInstance().setGuideShown(true);
        Application app = RuntimeEnvironment.getApplication();
        DialogUtils.init(app);
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent intent = MailServers.awaitStarted(LoginActivity.class, 5);
        // LoginActivity is built directly, not through MailServers.open, so it is not in the list
        // that closeAll ends.
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Fills the page in: asks for a code, then submits it with the password. */
    private void submit(Fragment page, String phone, String password) throws Exception {
        ((EditText) page.getView().findViewById(R.id.register_page_phone)).setText(phone);
        // After each click, 1.5 s of looper and background time pass before the next field is
        // filled; the code read next is the one the back end recorded for this number.
        page.getView().findViewById(R.id.register_page_get_code).performClick();
        MailServers.settle(1500);
        ((EditText) page.getView().findViewById(R.id.register_page_code)).setText(servers.backend.lastVerifyCode(phone));
        ((EditText) page.getView().findViewById(R.id.register_page_psw_edit)).setText(password);
        page.getView().findViewById(R.id.register_page_register_bt).performClick();
        MailServers.settle(1500);
    }

    @Test
    public void aNumberRegistersAMailboxWithItsCode() throws Exception {
        login.findViewById(R.id.login_page_get_wo_account).performClick();
        MailServers.settle(300);
        // The register page is found by its fragment tag once the 300 ms settle has let the
        // transaction run.
        Fragment page = login.getSupportFragmentManager().findFragmentByTag("REGISTERPAGE");
        assertTrue(page instanceof RegisterFragment);
        submit(page, "13012345679", "newsecret");
        assertEquals("注册成功，请等待。", ShadowToast.getTextOfLatestToast());
        // The back end now holds the typed password for the number.
        assertEquals("newsecret", servers.backend.password("13012345679"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCode() throws Exception {
        // The number must exist on the back end before the reset, here with the password "old",
        // which the test expects to be replaced.
        servers.backend.addAccount("13012345679", "old");
        login.findViewById(R.id.login_page_forget_psw).performClick();
        MailServers.settle(300);
        // The forgotten-password page is found under its own tag and filled in by the same submit
        // steps, so it uses the same field ids.
        Fragment page = login.getSupportFragmentManager().findFragmentByTag("FROGETPSWPAGE");
        assertTrue(page instanceof ForgetPswFragment);
        submit(page, "13012345679", "another");
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("another", servers.backend.password("13012345679"));
    }
}
