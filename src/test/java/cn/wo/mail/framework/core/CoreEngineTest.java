/*
 * Sends one check-flow request through CoreEngine to an HTTP back end on the port named by the
 * servers system property, and checks the message that reaches the screens' observer. The back end
 * starts once for the class and is stopped after it. Before each test the application, handler
 * registry and route table are set up, and a Handler on its own thread is registered as an
 * observer that copies every message into a queue. The three cases cover a successful reply, an
 * error reply, and a refused connection.
 */
package cn.wo.mail.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;


import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

/**
 * Task 20481 (check flow) sent through CoreEngine: its request goes over HTTP to the back-end
 * stand-in that womail.servers names, and CheckFlowBusinessOpt hands the outcome to the screens'
 * bus. Handlers and routes are the app's own (ServiceRegistry and ApiRequestFactory), installed
 * as SplashActivity installs them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreEngineTest {
    /**
     * The number the back end holds flow figures for: sent encrypted for the reply case, and plain
     * to get an error.
     */
    private static final String NUMBER = "13012345678";
    private static BackendServer backend;
    private static int port;
    /**
     * The screen thread adds and the test thread polls, so the queue must be thread-safe.
     */
    private final BlockingQueue<Message> events = new LinkedBlockingQueue<>();
    private HandlerThread screenThread;
    private Handler screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        // The port is the text after the last colon, so "host:8080" gives 8080. If the property is
        // missing this line throws and every test in the class fails.
        port = Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1));
        backend = BackendServer.start(port);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        CoreApplication.init(RuntimeEnvironment.getApplication());
        // as SplashActivity starts the engine: the handlers, then the route table
        ServiceRegistry.init();
        ApiRequestFactory.install();
        screenThread = new HandlerThread("screen");
        screenThread.start();
        screen = new Handler(screenThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the one it
                // dispatched once handleMessage returns.
                events.add(Message.obtain(msg));
            }
        };
        ActivityStateRegistry.changeObserver.register(screen);
        CoreEngine.getInstance();
        // Polls readiness up to 100 times, 20 ms apart, which is about 2 s, before the assertion
        // fails setup.
        for (int i = 0; i < 100 && !CoreEngine.isReady(); i++) Thread.sleep(20);
        assertTrue(CoreEngine.isReady());
    }

    @After
    public void tearDown() {
        ActivityStateRegistry.changeObserver.unregister(screen);
        screenThread.quit();
    }

    private Message checkFlow(String phoneNum) throws InterruptedException {
        UserPhoneNum request = new UserPhoneNum();
        request.setPhoneNum(phoneNum);
        // send returns without waiting, so the outcome arrives only through the observer; a null
        // after 10 s means no message came.
        CoreEngine.getInstance().getTaskSender().send(20481, request);
        Message msg = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event from the handler", msg);
        return msg;
    }

    @Test
    public void replyOfTheBackendReachesTheCaller() throws Exception {
        // Used 120 and total 500 for NUMBER; the model returns them as the strings "120" and
        // "500".
        backend.setFlow(NUMBER, 120, 500);
        Message msg = checkFlow(CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", NUMBER));
        // The success code, whose obj carries the parsed CheckFlowModel.
        assertEquals(327697, msg.what);
        CheckFlowModel model = (CheckFlowModel) msg.obj;
        assertEquals("120", model.getRes_desc().getUsedflow());
        assertEquals("500", model.getRes_desc().getTotalflow());
    }

    @Test
    public void errorReplyTakesTheFailurePath() throws Exception {
        // a number the client did not encrypt: the back end refuses the request
        Message msg = checkFlow(NUMBER);
        // The failure code; the reason text is in the data bundle under "msg".
        assertEquals(327698, msg.what);
        assertTrue(msg.getData().getString("msg"), msg.getData().getString("msg").contains("bad request"));
    }

    @Test
    public void refusedConnectionTakesTheFailurePath() throws Exception {
        // With the server stopped the connection is refused. The finally block restarts it on the
        // same port, so later tests and stopBackend have a live server.
        backend.stop();
        try {
            Message msg = checkFlow(CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", NUMBER));
            assertEquals(327698, msg.what);
            assertTrue(msg.getData().getString("msg"), msg.getData().getString("msg").contains("refused"));
        } finally {
            backend = BackendServer.start(port);
        }
    }
}
