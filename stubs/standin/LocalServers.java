package standin;

import com.jalnovia.standin.sdk.MissedCallServer;
import com.jalnovia.standin.sdk.OpenPlatformServer;
import com.jalnovia.standin.sdk.PushServer;
import com.jalnovia.standin.sdk.WebSocketPushServer;
import com.jalnovia.stubs.adwall.AdWallServer;
import com.jalnovia.stubs.uid.UidServer;
import com.jalnovia.stubs.uid.WifiPortalServer;
import com.welverex.push.config.BaseInfo;

import java.io.IOException;

/**
 * Stand-in for every HTTP server that the app names, on the one port of this machine that the
 * setting womail.servers points the app at: the back end, the push centre, the missed-call
 * service, the identity server, the Wi-Fi portal, the ad wall and the XMPP push platform's HTTP
 * server share it (paths tell them apart); the push router keeps its own port, as does the
 * websocket push server (its address server shares the port). The app's keys at the push centre
 * and the missed-call service are the ones that its manifest and MissedCallManager give.
 * Run alone with: java standin.LocalServers [port]
 */
public final class LocalServers {
    public final BackendServer backend;
    public final PushServer push;
    public final MissedCallServer missedCall;
    public final UidServer uid;
    public final WifiPortalServer wifiPortal;
    public final AdWallServer adWall;
    public final OpenPlatformServer openPlatform;
    public final WebSocketPushServer webSocketPush;

    private LocalServers(int port) throws IOException {
        backend = BackendServer.start(port);
        push = PushServer.start(PushServer.ROUTER_PORT, backend.http());
        push.addApp("womail.android", "womail.android.secret");
        missedCall = MissedCallServer.start(backend.http());
        missedCall.addApp("YOUR_APP_ID", "YOUR_APP_SECRET");
        uid = UidServer.on(backend.http());
        wifiPortal = WifiPortalServer.on(backend.http());
        adWall = AdWallServer.on(backend.http());
        openPlatform = OpenPlatformServer.on(backend.http());
        openPlatform.addApp("womail.openplatform", "womail.openplatform.secret");
        webSocketPush = WebSocketPushServer.start(backend.http(), WebSocketPushServer.PORT, BaseInfo.CipherKeys.AES.getKeyPart(2), false);
    }

    /** Starts them all on the port (the back end's) of 127.0.0.1. */
    public static LocalServers start(int port) throws IOException {
        return new LocalServers(port);
    }

    /** host:port, the value for womail.servers. */
    public String address() {
        return backend.address();
    }

    public void stop() {
        webSocketPush.shutdown();
        push.stop();
        backend.stop();
    }

    public static void main(String[] args) throws IOException {
        LocalServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("womail.servers=" + servers.address());
    }
}
