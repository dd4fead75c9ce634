/*
 * Drives the missed-call SDK against a local missed-call server, started on a free port for each
 * test. setUp registers the app credentials on that server, points the womail.servers system
 * property at it and initialises the SDK for one number. tearDown restores the property and stops
 * the server. Each test passes a Result collector to an SDK method, then calls await, which pumps
 * the main looper until a callback has stored an answer or 30 seconds have passed.
 */
package com.jalnovia.android.wo.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnovia.android.wo.mc.activity.MissedCallMessagesActivity;
import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.model.RemindInfo;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.standin.sdk.MissedCallServer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MissedCallSDKTest {

    /** Keeps what the SDK answered, as the mail app's MissedCall*Callback classes receive it. */
    static class Result<T> implements MCCallback<T> {
        /**
         * Set by onSuccess. A non-null value ends await.
         */
        T data;
        /**
         * Set by onFailed. The error message is dropped, so tests can only check the code.
         */
        String errorCode;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
        }

        /**
         * Each round fails the test once 30 seconds have passed, then runs every task queued on
         * the main looper, then sleeps 20 ms. It returns this, so a call chains straight to .data
         * or .errorCode. A success that delivers null counts as no answer and runs into the
         * timeout.
         */
        Result<T> await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 30000; data == null && errorCode == null; Thread.sleep(20)) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /**
     * Depth-first search. It returns the view itself if that is a WebView, otherwise the first
     * WebView found among the children in index order, or null if there is none. A view that is
     * not a ViewGroup fails the loop condition at once.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MissedCallServer server;
    /**
     * The property's value before the test, read when the instance is built, so tearDown can put
     * it back after setUp overwrites it.
     */
    private final String servers = System.getProperty("womail.servers");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which is read back below through getPort.
        server = MissedCallServer.start(0);
        server.addApp("YOUR_APP_ID", "YOUR_APP_SECRET");
        System.setProperty("womail.servers", "127.0.0.1:" + server.getPort());
        // as MissedCallManager.initMissedCallSdk calls it, with no server address of its own
        MissedCallSDK.init(app, "YOUR_APP_ID", "YOUR_APP_SECRET", "13800000000", null);
    }

    @After
    public void tearDown() {
        System.setProperty("womail.servers", servers);
        server.stop();
    }

    @Test
    public void countRemindInfoAndStatusesComeFromTheService() throws Exception {
        // Only this number is marked OPENED. The second number queried below keeps its default and
        // reports status 0.
        server.setStatus("13800000000", MissedCallServer.OPENED);
        // Three missed calls from two callers. Of the two calls from the 0002 number, the one
        // dated now is the latest overall, and it alone carries a voice URL, which queryRemindInfo
        // must report as the last call.
        server.addMissedCall("13800000000", "13900000001", new Date(System.currentTimeMillis() - 60000), null);
        server.addMissedCall("13800000000", "13900000002", new Date(), "http://voice.example/2.amr");
        server.addMissedCall("13800000000", "13900000002", new Date(System.currentTimeMillis() - 120000), null);

        Result<MCResponse<Integer>> count = new Result<MCResponse<Integer>>();
        MissedCallSDK.getUnreadMessageSize(count);
        // The count is 3 because every call counts, not each caller.
        assertEquals(Integer.valueOf(3), count.await().data.getBody());

        Result<MCResponse<RemindInfo>> remind = new Result<MCResponse<RemindInfo>>();
        MissedCallSDK.queryRemindInfo(remind);
        RemindInfo info = remind.await().data.getBody();
        assertEquals(3, info.getTotalMessageSize());
        // Two distinct callers among the three calls.
        assertEquals(2, info.getTotalPersonSize());
        assertEquals("13900000002", info.getLastCallFrom());
        assertEquals("http://voice.example/2.amr", info.getLastVoiceUrl());

        Result<MCResponse<List<Map>>> statuses = new Result<MCResponse<List<Map>>>();
        MissedCallSDK.canOrder(Arrays.asList("13800000000", "13700000000"), statuses);
        List<Map> body = statuses.await().data.getBody();
        assertEquals("13700000000", body.get(1).get("mdn"));
        // Statuses come back as Double values, so the assertions compare 12.0 and 0.0. The mdn
        // check on the second entry shows that the list keeps the order of the numbers queried.
        assertEquals(12.0, body.get(0).get("status"));
        assertEquals(0.0, body.get(1).get("status"));
    }

    @Test
    public void countOfANumberWithoutTheServiceFails() throws Exception {
        // No status is set for the number in this test, so the answer must come through onFailed
        // with the UNINITIALIZED code.
        Result<MCResponse<Integer>> count = new Result<MCResponse<Integer>>();
        MissedCallSDK.getUnreadMessageSize(count);
        assertEquals(MCResponse.ErrorCode.UNINITIALIZED.code(), count.await().errorCode);
    }

    @Test
    public void messageListOpensTheServicePageAndRunsTheCallbackWhenClosed() throws Exception {
        // A one-element array lets the lambda set a flag that the test reads after finish.
        final boolean[] closed = {false};
        MissedCallSDK.showMessageListView(app, () -> closed[0] = true);

        // showMessageListView only records an activity start. The test builds that activity itself
        // from the recorded Intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<MissedCallMessagesActivity> controller =
                Robolectric.buildActivity(MissedCallMessagesActivity.class, intent).setup();
        WebView webView = findWebView(controller.get().getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page must be loaded from the local server's MissedCall/messages.html path with a
        // query string appended.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/MissedCall/messages.html?"));
        assertEquals("我的语音邮箱", controller.get().getTitle().toString());

        // The assertion follows finish with no looper idle, so the close callback must have run by
        // the time finish returns.
        controller.get().finish();
        assertTrue(closed[0]);
    }
}
