package com.jalnovia.mail.ui.mainpage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.comunication.MessageListFragment;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.DialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.LinkPushActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;
import com.jalnovia.mail.ui.mainpage.fragment.DiscoverFragment;
import com.jalnovia.mail.ui.mainpage.fragment.MainPagePocketFragment;
import com.jalnovia.mail.ui.mainpage.oauth2.AddAccountActivity;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A clicked push opens the screen its jump names; one shown as a dialog (the main screen on top) opens it when confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PushFlagsTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000007");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** A push as the push SDK hands it on: title, content and the jump in its extras. */
    private static Bundle push(String jumpType, String uiName, String url) {
        Bundle extras = new Bundle();
        extras.putString("JUMPTYPE", jumpType);
        extras.putString("JUMPUINAME", uiName);
        extras.putString("JUMPURL", url);
        Bundle push = new Bundle();
        push.putString("title", "WoMail");
        push.putString("content", "news for you");
        push.putBundle("extras", extras);
        return push;
    }

    private Intent jump(Bundle push) {
        return PushFlags.createJumpIntent(screens.app, push);
    }

    @Test
    public void aClickedPushOpensTheTabOrScreenItNames() throws Exception {
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        screens.deliver(main, jump(push("native", "Discovery", "")));
        assertTrue(main.currentFragment instanceof DiscoverFragment);
        screens.deliver(main, jump(push("native", "Pocket", "")));
        assertTrue(main.currentFragment instanceof MainPagePocketFragment);
        screens.deliver(main, jump(push("native", "MailList", "")));
        assertTrue(main.currentFragment instanceof MessageListFragment);

        assertEquals(SendMailActivity.class.getName(), jump(push("native", "Feedback", "")).getComponent().getClassName());
        assertEquals(AddAccountActivity.class.getName(), jump(push("native", "AddNewAccount", "")).getComponent().getClassName());

        String page = "http://" + screens.backend.address() + "/activity/summer.html";
        LinkPushActivity link = screens.open(LinkPushActivity.class, jump(push("wap", "", page)));
        assertEquals(page, shadowOf((WebView) link.findViewById(R.id.web_link_push)).getLastLoadedUrl());
    }

    @Test
    public void aPushShownAsADialogOpensItsPageWhenConfirmed() throws Exception {
        String page = "http://" + screens.backend.address() + "/activity/summer.html";
        Intent intent = new Intent(screens.app, DialogActivity.class); // as dispatchPush builds it
        intent.putExtra("bundle_dialog", push("wap", "", page));
        DialogActivity dialog = screens.open(DialogActivity.class, intent);
        assertEquals("news for you", ((TextView) dialog.findViewById(R.id.dialog_activity_content)).getText().toString());
        dialog.findViewById(R.id.dialog_activity_sure).performClick();
        assertTrue(dialog.isFinishing());
        screens.until(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        LinkPushActivity link = screens.next(dialog, LinkPushActivity.class);
        assertEquals(page, shadowOf((WebView) link.findViewById(R.id.web_link_push)).getLastLoadedUrl());
    }
}
