package com.jalnovia.mail.ui.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.mainpage.MailServers;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.mail.ui.mainpage.oauth2.AddAccountActivity;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;
import com.jalnovia.mail.ui.mainpage.view.EditListViewLinearLayout;
import com.melletix.k9.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Another provider's mailbox added from the add-account page (its servers from providers.xml, here
 * GreenMail at the test ports that the mail core maps the well-known ones to), then its settings.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL ports
public class AccountScreensTest {
    private static final String QQ = "alice@qq.com";
    private Screens screens;
    private GreenMail provider;

    @After
    public void tearDown() {
        provider.stop();
        screens.stop();
    }

    private Account qq() {
        return MailAccountService.getInstance().findAccount(QQ);
    }

    private void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.until(() -> true);
    }

    /** Waits for the dialog that tells the text, and confirms it. */
    private void confirm(String text) throws Exception {
        screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(text));
        confirm();
    }

    @Test
    public void aQqMailboxIsAddedSwitchedToPopRenamedAndDeleted() throws Exception {
        provider = Screens.startMail(ServerSetupTest.IMAPS, ServerSetupTest.SMTPS, ServerSetupTest.POP3);
        screens = new Screens("18600000003");
        provider.setUser(QQ, QQ, "secret");

        // a pushed "add another mailbox" opens the provider list
        Bundle extras = new Bundle();
        extras.putString("JUMPTYPE", "native");
        extras.putString("JUMPUINAME", "AddNewAccount");
        Bundle push = new Bundle();
        push.putBundle("extras", extras);
        AddAccountActivity providers = screens.open(AddAccountActivity.class, PushFlags.createJumpIntent(screens.app, push));
        providers.findViewById(R.id.mtv_qq).performClick();
        MailSettingActivity add = screens.next(providers, MailSettingActivity.class);
        ((EditListViewLinearLayout) add.findViewById(R.id.add_new_account_page_username)).getEd().setText(QQ);
        EditText password = (EditText) add.findViewById(R.id.ed_add_new_account_psw);
        password.setText("wrong");
        add.findViewById(R.id.add_new_account_confirm).performClick();
        confirm(QQ + "密码错误或未开启客户端访问授权"); // the add page's own words for a refused login
        assertTrue(!MailAccountService.getInstance().containsMail(QQ));
        password.setText("secret");
        add.findViewById(R.id.add_new_account_confirm).performClick();
        confirm(QQ + "添加成功");
        assertNotNull(MailServers.awaitStarted(MainActivity.class, 20));
        assertTrue(MailAccountService.getInstance().containsMail(QQ));
        assertTrue(qq().getStoreUri().startsWith("imap"));

        // its settings, as the main screen opens them for the account
        MailAccountService.getInstance().setCurrentHandle(QQ);
        Intent intent = new Intent(screens.app, MailSettingActivity.class);
        intent.putExtra("SettingID", 9);
        MailSettingActivity settings = screens.open(MailSettingActivity.class, intent);
        assertEquals("127.0.0.1", ((TextView) settings.findViewById(R.id.pocket_second_page_receive_server)).getText().toString());
        settings.findViewById(R.id.pocket_page_pop3).performClick();
        assertEquals("110", ((TextView) settings.findViewById(R.id.pocket_second_page_receive_server_port)).getText().toString());
        ((EditText) settings.findViewById(R.id.pocket_second_page_nickname)).setText("Alice Q");
        settings.findViewById(R.id.iv_right_button).performClick();
        confirm(); // a new protocol fetches the mail again
        confirm(QQ + "修改成功");
        assertNotNull(MailServers.awaitStarted(MainActivity.class, 20));
        assertTrue(qq().getStoreUri().startsWith("pop3"));
        assertEquals("Alice Q", qq().getName());

        settings = screens.open(MailSettingActivity.class, intent);
        settings.findViewById(R.id.tv_pocket_second_page_delete).performClick();
        confirm();
        confirm(QQ + "删除成功");
        assertTrue(!MailAccountService.getInstance().containsMail(QQ));
        assertNull(qq());
    }
}
