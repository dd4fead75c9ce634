/*
 * Starts a local ad-wall HTTP server with two offers in two categories, points the servers system
 * property at it and drives TaskWallActivity under Robolectric. The first test checks the web
 * view's start URL, fetches that page over HTTP, waits for the category popup list, then picks a
 * category and checks that its page lists that category's task and not the other. The second opens
 * the activity without extras and expects its dialog to finish it. The property's earlier value is
 * saved before the class and restored after it.
 */
package com.valmetra.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.stubs.adwall.AdWallServer;
import com.valmetra.sdk.config.UrlBuilder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pocket tab opens the task wall, which lists the stand-in's task categories and their tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskWallActivityTest {

    private static AdWallServer server;
    /**
     * Value the property had before the class changed it, or null if it was unset.
     */
    private static String servers;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdWallServer.start(0);
        server.addOffer(3, "Games", "Space game", "com.example.space", 30, false);
        server.addOffer(4, "Reading", "Daily news", "com.example.news", 5, true);
        servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        System.setProperty(ServerHosts.SERVERS_PROPERTY, "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        // System.setProperty rejects a null value, so an unset property is cleared instead of
        // restored.
        if (servers == null) {
            System.clearProperty(ServerHosts.SERVERS_PROPERTY);
        } else {
            System.setProperty(ServerHosts.SERVERS_PROPERTY, servers);
        }
        server.stop();
    }

    @Test
    public void wallOpensAndListsTheTasksOfACategory() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // As MainPagePocketFragment.startValmeTra starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWallActivity.class)
                .putExtra(UrlBuilder.EXTRA_APP_ID, "app-1")
                .putExtra(UrlBuilder.EXTRA_USER_ID, "13012345678")
                .putExtra(UrlBuilder.EXTRA_URL, "http://adwall.example/server/service/Tasks?");
        TaskWallActivity wall = Robolectric.buildActivity(TaskWallActivity.class, intent).setup().get();

        String home = shadowOf(wall.webView).getLastLoadedUrl();
        // The host of the intent's URL is replaced by the address set in the servers property, and
        // the app id and user id extras become the appKey and userId parameters; the URL is also
        // the failure message, so a mismatch prints it.
        assertTrue(home, home.startsWith("http://127.0.0.1:" + server.port()
                + "/server/service/Tasks?appKey=app-1&userId=13012345678&deviceId="));
        assertTrue(fetch(home).contains("Space game"));

        // The popup list is filled asynchronously, so the main looper is idled with 10 ms sleeps
        // for at most 500 rounds, about 5 s plus looper work; if the list never fills, the next
        // line throws.
        for (int i = 0; i < 500 && wall.popupList == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Games", wall.popupList.getItem(1).getName());
        assertEquals("Reading", wall.popupList.getItem(2).getName());

        // Position and id 2 select the second category checked above, so its page must list its
        // own task and not the first category's.
        wall.onItemClick(null, null, 2, 2);
        String category = fetch(shadowOf(wall.webView).getLastLoadedUrl());
        assertTrue(category.contains("Daily news"));
        assertFalse(category.contains("Space game"));
    }

    @Test
    public void wallOpenedWithoutAnAppKeyClosesFromItsDialog() {
        ActivityController<TaskWallActivity> wall = Robolectric.buildActivity(TaskWallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskWallActivity.class)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wall.get().isFinishing());
        // Runs the rest of the lifecycle so the finished activity is torn down before the next
        // test.
        wall.pause().stop().destroy();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
