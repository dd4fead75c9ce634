/*
 * Opens the developer screen, runs the CoreService it starts, taps its button and waits for the
 * backend's reply to appear in the screen's text field. The backend starts on the port from the
 * servers property with one marketing sender registered, so the reply has a known address to look
 * for. The service has to be created and started by hand before the click, because Robolectric
 * only records service starts.
 */
package com.jalnovia.mail.core.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.manager.WoMailApplication;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.CoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

/**
 * The developer screen: its button sends task 28674 through the engine to the back end, and the
 * reply (the marketing senders) is written into the screen's text field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class CoreBusinessTestScreenTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        backend = BackendServer.start(Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1)));
        backend.addMarketSender("offers@shop.example");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void buttonFetchesTheMarketingSendersAndShowsThem() throws Exception {
        ActivityController<CoreBusinessTest> controller = Robolectric.buildActivity(CoreBusinessTest.class).setup();
        CoreBusinessTest screen = controller.get();
        // the service the screen starts, run as Android runs it
        Intent started = shadowOf(screen).getNextStartedService();
        // Skips any other services the screen started until the CoreService Intent turns up. Null
        // means the queue ran out, which the assertion below catches.
        while (started != null && !CoreService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(screen).getNextStartedService();
        }
        assertNotNull(started);
        // Creates the service from the recorded Intent and delivers one start command with start
        // id 1.
        Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        // Waits about two seconds at most for the engine to be ready. The click below runs either
        // way.
        for (int i = 0; i < 100 && !CoreEngine.isReady(); i++) Thread.sleep(20);

        screen.button.performClick();
        EditText log = screen.findViewById(R.id.editText3);
        // Up to 200 rounds, about ten seconds, of sleeping and then idling the main looper, so
        // that a reply posted there reaches the text field.
        for (int i = 0; i < 200 && !log.getText().toString().contains("offers@shop.example"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String text = log.getText().toString();
        // The log must hold the expected heading text as well as the sender address.
        assertTrue(text, text.contains("获取聚合邮件列表"));
        assertTrue(text, text.contains("offers@shop.example"));
        // Takes the activity through the rest of its lifecycle after the checks.
        controller.pause().stop().destroy();
    }
}
