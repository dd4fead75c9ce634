package com.jalnovia.mail.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.fragment.LoginPageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.wo.mail.framework.core.CoreEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in with an own-domain account: the token server, then the mail server, then main. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
    private MailServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new MailServers();
        servers.backend.addAccount("13012345678", "secret");
        MailAccountService.getInstance().setGuideShown(true);
        DialogUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        servers.stop();
        // the login page's modes live in static fields, beyond the install that each test starts as
        LoginPageFragment.isFromLaunch = false;
        LoginPageFragment.reLogin = false;
        LoginActivity.setPhoneToLogin(false);
    }

    /** Starts the app as Android does; with the guide seen and no account, the splash opens login. */
    private LoginActivity startLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent intent = MailServers.awaitStarted(LoginActivity.class, 5);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The phone and code form: asks for a code, then logs in with the code given. */
    private void loginWithCode(String phone, String code) throws Exception {
        LoginActivity login = startLogin();
        ((ToggleButton) login.findViewById(R.id.tb_login_mode)).setChecked(false);
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        MailServers.settle(1500);
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(
                code != null ? code : servers.backend.lastVerifyCode(phone));
        login.findViewById(R.id.login_page_login_bt).performClick();
    }

    private LoginActivity loginWith(String name, String password) throws Exception {
        LoginActivity login = startLogin();
        ((EditText) login.findViewById(R.id.edit_login_page_user_mail)).setText(name);
        ((EditText) login.findViewById(R.id.edit_login_page_user_psw)).setText(password);
        login.findViewById(R.id.login_page_login_bt).performClick();
        return login;
    }

    @Test
    public void accountAndPasswordEndOnTheMainScreen() throws Exception {
        loginWith("13012345678", "secret");
        Intent main = MailServers.awaitStarted(MainActivity.class, 30);
        assertNotNull("main screen not opened", main);
        assertNotNull(MailAccountService.getInstance().findAccount("13012345678@wo.cn"));

        MainActivity activity = MailServers.open(MainActivity.class, main);
        MailServers.settle(1000);
        ListView drawer = (ListView) activity.findViewById(R.id.edlv_main_page_left_drawer);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView name = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.drawer_account_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(Collections.singletonList("13012345678@wo.cn"), names);
    }

    @Test
    public void aPhoneNumberAndItsSmsCodeRegisterAndEndOnTheMainScreen() throws Exception {
        loginWithCode("13112345678", null);
        assertNotNull("main screen not opened", MailServers.awaitStarted(MainActivity.class, 30));
        assertEquals("", servers.backend.password("13112345678"));
        assertNotNull(MailAccountService.getInstance().findAccount("13112345678@wo.cn"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        loginWithCode("13112345678", "000000");
        MailServers.settle(2000);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(servers.backend.password("13112345678"));
    }

    @Test
    public void theQuickLoginButtonLogsInWithTheDevicesGuestAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        LoginActivity login = startLogin();
        login.findViewById(R.id.login_page_one_key_login_bt).performClick();
        assertNotNull("main screen not opened", MailServers.awaitStarted(MainActivity.class, 30));
        assertNotNull(MailAccountService.getInstance().findAccount("guest34567890@wo.cn"));
    }

    @Test
    public void theQuickLoginWithoutADeviceIdLeavesNoProgressDialog() throws Exception {
        LoginActivity login = startLogin();
        login.findViewById(R.id.login_page_one_key_login_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void theSimsNumberFoundByItsImsiIsShownForConfirmingOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers.backend.addSim("460011234567890", "13012345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        LoginActivity login = startLogin();
        // the automatic login (task 16393, as the app sends it without a wo account) finds the number
        CoreEngine.getInstance().getTaskSender().send(16393, null);
        for (int i = 0; i < 100 && login.findViewById(R.id.check_page_phone_number_et) == null; i++) {
            MailServers.settle(200);
        }
        EditText number = (EditText) login.findViewById(R.id.check_page_phone_number_et);
        assertEquals("13012345678", number.getText().toString());
        assertNull(number.getHint());
        assertFalse(number.isEnabled());
    }

    @Test
    public void afterATokenFailureTheAccountLogsInAgain() throws Exception {
        servers.backend.addAccount("20012345678", "secret");
        startLogin();
        // the account's token failed: the app opens the login page for it (as AccountAuthCallback does)
        MailAccountService.getInstance().openLoginPage("20012345678@wo.cn", RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                MailServers.awaitStarted(LoginActivity.class, 5)).setup().get();
        assertEquals("20012345678", ((EditText) login.findViewById(R.id.edit_login_page_user_mail)).getText().toString());
        ((EditText) login.findViewById(R.id.edit_login_page_user_psw)).setText("secret");
        login.findViewById(R.id.login_page_login_bt).performClick();
        assertNotNull("main screen not opened", MailServers.awaitStarted(MainActivity.class, 30));
        // a login again (its re-login branch), not a new automatic one
        assertFalse(AutoLoginBusiness.autoLoginFlag);
    }

    @Test
    public void afterATokenFailureAPhoneAccountLogsInAgainWithACode() throws Exception {
        startLogin();
        MailAccountService.getInstance().openLoginPage("13012345678@wo.cn", RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                MailServers.awaitStarted(LoginActivity.class, 5)).setup().get();
        assertEquals("13012345678", ((EditText) login.findViewById(R.id.edit_login_phone)).getText().toString());
        login.findViewById(R.id.tv_send_code).performClick();
        MailServers.settle(1500);
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(servers.backend.lastVerifyCode("13012345678"));
        login.findViewById(R.id.login_page_login_bt).performClick();
        assertNotNull("main screen not opened", MailServers.awaitStarted(MainActivity.class, 30));
        assertFalse(LoginPageFragment.reLogin); // the code login ended the re-login
    }

    @Test
    public void aWrongPasswordShowsTheTokenServersReason() throws Exception {
        loginWith("13012345678", "wrong");
        MailServers.settle(2000);
        assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(MailAccountService.getInstance().findAccount("13012345678@wo.cn"));
    }
}
