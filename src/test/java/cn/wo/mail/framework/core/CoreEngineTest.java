package cn.wo.mail.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.wo.mail.framework.core.net.http.HttpRequest;
import cn.wo.mail.framework.core.net.http.HttpRequestBuilder;
import cn.wo.mail.framework.core.task.TaskExecutor;
import cn.wo.mail.framework.core.task.route.handler.HandlerRegistry;
import cn.wo.mail.framework.core.task.route.handler.RouteHandler;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.business.operation.CheckFlowBusinessOpt;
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
 * bus. The route is the one line of the route table (ApiRequestFactory) for 20481, which joins
 * the build with the mail core.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreEngineTest {
    private static final String NUMBER = "13012345678";
    private static BackendServer backend;
    private static int port;
    private final BlockingQueue<Message> events = new LinkedBlockingQueue<>();
    private HandlerThread screenThread;
    private Handler screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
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
        HandlerRegistry.getInstance().register(new RouteHandler() {
            @Override
            public HttpRequest route(int pId, Object obj) {
                if (pId != 20481) return null;
                HttpRequest request = HttpRequestBuilder.create(ServerUrls.checkFlowPathUrl, obj, null);
                request.setClassOfT(CheckFlowModel.class);
                return request;
            }
        });
        TaskExecutor.getInstance().taskMap.putTask(20481, CheckFlowBusinessOpt.getInstance());
        screenThread = new HandlerThread("screen");
        screenThread.start();
        screen = new Handler(screenThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(Message.obtain(msg));
            }
        };
        ActivityStateRegistry.changeObserver.register(screen);
        CoreEngine.getInstance();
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
        CoreEngine.getInstance().getTaskSender().send(20481, request);
        Message msg = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event from the handler", msg);
        return msg;
    }

    @Test
    public void replyOfTheBackendReachesTheCaller() throws Exception {
        backend.setFlow(NUMBER, 120, 500);
        Message msg = checkFlow(CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", NUMBER));
        assertEquals(327697, msg.what);
        CheckFlowModel model = (CheckFlowModel) msg.obj;
        assertEquals("120", model.getRes_desc().getUsedflow());
        assertEquals("500", model.getRes_desc().getTotalflow());
    }

    @Test
    public void errorReplyTakesTheFailurePath() throws Exception {
        // a number the client did not encrypt: the back end refuses the request
        Message msg = checkFlow(NUMBER);
        assertEquals(327698, msg.what);
        assertTrue(msg.getData().getString("msg"), msg.getData().getString("msg").contains("bad request"));
    }

    @Test
    public void refusedConnectionTakesTheFailurePath() throws Exception {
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
