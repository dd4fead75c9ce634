/*
 * Runs one device's XMPP session with a push server. The constructor reads the app credentials
 * from manifest meta-data. initParam asks ServerService for the server address, service state,
 * heartbeat and client id, and initConnection then builds a TCP connection from those values,
 * retrying on failure. login runs connect, chat-listener setup, authentication and a presence
 * announcement, and falls back to in-band registration when authentication is rejected. After
 * login, callers join or leave pubsub nodes, and beat schedules a repeating wakeup broadcast. The
 * connection, user and heartbeat fields are overwritten by each connect or parameter refresh, so
 * the node and presence methods depend on a prior login.
 */
package com.valvalio.openplatform.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import javax.security.sasl.SaslException;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smackx.disco.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.disco.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;
import org.jivesoftware.smackx.pubsub.provider.AffiliationProvider;
import org.jivesoftware.smackx.pubsub.provider.AffiliationsProvider;
import org.jivesoftware.smackx.pubsub.provider.ConfigEventProvider;
import org.jivesoftware.smackx.pubsub.provider.EventProvider;
import org.jivesoftware.smackx.pubsub.provider.FormNodeProvider;
import org.jivesoftware.smackx.pubsub.provider.ItemProvider;
import org.jivesoftware.smackx.pubsub.provider.ItemsProvider;
import org.jivesoftware.smackx.pubsub.provider.PubSubProvider;
import org.jivesoftware.smackx.pubsub.provider.RetractEventProvider;
import org.jivesoftware.smackx.pubsub.provider.SimpleNodeProvider;
import org.jivesoftware.smackx.pubsub.provider.SubscriptionProvider;
import org.jivesoftware.smackx.pubsub.provider.SubscriptionsProvider;
import org.jivesoftware.smackx.shim.provider.HeaderProvider;
import org.jivesoftware.smackx.shim.provider.HeadersProvider;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;

import com.valvalio.openplatform.entity.AppInfo;
import com.valvalio.openplatform.entity.TigaseUser;
import com.valvalio.openplatform.listener.TigaseClientChatListener;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tigase连接
 * 
 */
public class XmppService {

    /**
     * Held only so beat can schedule the repeating reconnection broadcast.
     */
    private AlarmManager    alarm;

    /**
     * Replaced by a new connection on every attempt in initConnection, including the reconnect
     * that registrWithLogin triggers, so a reference taken earlier through getConnection can point
     * at a discarded connection.
     */
    private XMPPConnection  connection;

    /**
     * Set by initParam only when the service state is "1" and a client id is returned; otherwise
     * it keeps whatever value it had before, null on first use.
     */
    private TigaseUser      user;

    private Context         context;

    /**
     * Raw service_state text from the server; only the trimmed value "1" lets initParam build a
     * user.
     */
    private String          serviceState;

    private String          ip;

    private int             port;

    /**
     * Null if reading the manifest meta-data threw in the constructor; it is then passed as null
     * to ServerService.
     */
    private AppInfo        appInfo;
    /**
     * 心跳时间，单位是秒
     */
    private int             heartBeat = 150;

    /**
     * Last configuration built by initConnection.
     */
    private ConnectionConfiguration config;

    public XmppService(Context context) {
        this.context = context;
        try {
            // GET_META_DATA is required, otherwise info.metaData is not filled with the manifest
            // meta-data entries.
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object appKey = info.metaData.get("app_key");
            Object appSecret = info.metaData.get("app_secret");
            // String concatenation turns a missing key into the text "null" rather than a null
            // reference, so AppInfo always receives two non-null strings when this line is
            // reached.
            appInfo = new AppInfo(appKey + "", appSecret + "");
        }
        catch (Exception e) {
            // Failures such as an absent meta-data bundle are only printed, leaving appInfo null.
            e.printStackTrace();
        }
    }

    /**
     * 初始化tigase
     */
    public boolean initConnection() {
        boolean paramReady;
        try {
            // Parameters are fetched from the server on every call, so ip, heartBeat and user are
            // refreshed before each connect.
            paramReady = initParam();
        }
        catch (Exception e) {
            e.printStackTrace();
            paramReady = false;
        }
        boolean isSuccess = true;
        boolean needConnect = true;
        // Counts failed connect attempts. Trace: attempts run with countTimes 0, 1, 2 and 3,
        // giving four tries. A 10 s sleep comes before each retry, so up to 30 s is spent waiting.
        // After the fourth failure countTimes becomes 4 and the method returns false.
        int countTimes = 0;
        try {
            while (needConnect) {
                if (countTimes > 3) {
                    return false;
                }
                if (countTimes != 0) {
                    Thread.sleep(10 * 1000);
                }
                // Bad parameters end the loop at once with false; no connect is tried.
                if (!paramReady) {
                    isSuccess = false;
                    break;
                }
                try {
                    ProviderManager pm = new ProviderManager();
                    // Registers the disco, pubsub, shim and data-form parsers before the
                    // connection is created, so replies and events read on this connection parse
                    // into typed objects.
                    configure(pm);
                    config = new ConnectionConfiguration(ip, port, user.getDomain());
                    config.setReconnectionAllowed(true);
                    // Security mode enabled lets the connection negotiate TLS when the server
                    // offers it, without requiring it.
                    config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                    config.setSendPresence(Boolean.TRUE);
                    connection = new XMPPTCPConnection(config);
                    LogUtil.showLog("XmppService", "initConnection()", "ip=" + ip + " port=" + port + " domain=" + user.getDomain());
                    LogUtil.showLog("XmppService", "initConnection()", "start connect");
                    // 记录socket连接次数
                    SharedPreferences config = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);
                    int socketCount = config.getInt("SOCKET", 0);
                    socketCount++;
                    // commit() writes synchronously, so the count is stored even if connect()
                    // throws on the next line.
                    config.edit().putInt("SOCKET", socketCount).commit();
                    connection.connect();
                    LogUtil.showLog("XmppService", "initConnection()", "connect success");
                    needConnect = false;
                }
                catch (Exception e) {
                    // Any connect or setup failure is caught here so the loop can retry; an
                    // interrupted sleep instead escapes to the outer catch and yields false.
                    LogUtil.showLog("XmppService", "initConnection()", "XmppService initConnection()::第" + (countTimes + 1)
                        + "次重新连接");
                    countTimes++;
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns true only when the server reply parses, reports success, has service_state "1" and a
     * client id is available. JSON parsing errors propagate to the caller.
     */
    public boolean initParam() throws UnsupportedEncodingException, JSONException {
        boolean isInitSuccess = true;
        ServerService sService = new ServerService(appInfo, context);
        String xmlParams = sService.getTigaseIP();
        if (xmlParams != null) {
            JSONObject objParams = new JSONObject(xmlParams);
            if (ParamsUtil.isSuccess(objParams)) {
                ip = objParams.optString("node_adress");
                serviceState = objParams.optString("service_state");
                // A missing or zero service_heart_beat keeps the previous value, which starts at
                // 150 seconds.
                int temp = objParams.optInt("service_heart_beat");
                if (temp != 0) {
                    heartBeat = temp;
                }
                // The port is fixed; the server reply supplies only the host.
                port = 5222;
                if ((serviceState != null) && serviceState.trim().equals("1")) {
                    String clientId = sService.getClientID();
                    if (clientId != null) {
                        // The login password is derived from the client id through ParamsUtil.md5,
                        // so the same client id always yields the same credentials.
                        String password = ParamsUtil.md5(clientId);
                        user = new TigaseUser(clientId, password);
                        user.setClientId(clientId);
                    }
                    else {
                        isInitSuccess = false;
                        LogUtil.showLog("XmppService", "initParam()", "client is null ???");
                    }
                }
                else {
                    isInitSuccess = false;
                }
            }
            else {
                isInitSuccess = false;
                LogUtil.showLog("XmppService", "initParam()", "request tigase ip fail [" + xmlParams + "]");
            }
        }
        else {
            isInitSuccess = false;
            LogUtil.showLog("XmppService", "initParam()", "get tigase ip fail");
        }
        return isInitSuccess;
    }

    /**
     * 用户登录
     */
    public boolean login() {
        // Result is true when hasLogin reports success, or after registration when the new
        // connection is authenticated; any other exception gives false.
        boolean isSuccess = true;
        try {
                if (hasLogin()) {
                    LogUtil.showLog("XmppService", "login(Handler)", "login success");
                }
                else {
                    // 失败
                    isSuccess = false;
                }
        }
        catch (SASLErrorException e) {
            // the user is not on the server yet: register it in band, which logs in again
            try {
                registrWithLogin();
                // registrWithLogin swallows its own login failures, so the outcome is read from
                // the connection that it created.
                isSuccess = connection.isAuthenticated();
            }
            catch (NotConnectedException e1) {
                isSuccess = false;
            }
        }
        catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Reconnects from scratch via initConnection, then authenticates. A SASL rejection propagates
     * so login can switch to registration. Returns false without throwing only when the connection
     * cannot be set up.
     */
    private boolean hasLogin() throws SaslException,
                              XMPPException,
                              SmackException,
                              IOException {
        boolean hasLogin = true;
        if (!initConnection()) {
            LogUtil.showLog("XmppService", "hasLogin(Handler)", "initconnection fail");
            hasLogin = false;
        }
        else {
            // The chat listener is attached before login so chats arriving right after
            // authentication are not missed; each call attaches a fresh listener to the fresh
            // connection.
            ChatManager manager = ChatManager.getInstanceFor(connection);
            TigaseClientChatListener listener = new TigaseClientChatListener(this.context);
            manager.addChatListener(listener);
            LogUtil.showLog("XmppService", "hasLogin(Handler)", "XmppService:开始登录");
            connection.login(user.getUsername(), user.getPassword());
            LogUtil.showLog("XmppService", "hasLogin(Handler)", "XmppService:sendMessage connect tigase client_id[" + user.getClientId()
                + "]");
            // Announces the session with an available presence whose status carries the client id.
            sendMessage("connect tigase client_id[" + user.getClientId() + "]");
        }
        return hasLogin;
    }

    /**
     * Sends an in-band registration IQ with the current user's credentials on the still-connected
     * but unauthenticated connection, then reconnects and logs in again whatever the registration
     * outcome.
     */
    public void registrWithLogin() throws NotConnectedException {
        Registration register = new Registration();
        IQ.Type type = IQ.Type.SET;
        register.setType(type);
        register.setTo(connection.getServiceName());
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("username", user.getUsername());
        attributes.put("password", user.getPassword());
        attributes.put("android", "create_user_android");
        register.setAttributes(attributes);
        // Matching on packet id and IQ type isolates the reply to this request from other traffic.
        AndFilter filter = new AndFilter(new PacketIDFilter(register.getPacketID()), new PacketTypeFilter(IQ.class));
        // The collector is created before sending so a fast reply cannot arrive unobserved.
        PacketCollector collector = connection.createPacketCollector(filter);
        connection.sendPacket(register);
        // Waits up to Smack's default reply timeout; a null result means no reply in time.
        IQ result = (IQ)collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        collector.cancel();
        if (result == null) {
            LogUtil.showLog("XmppService", "registrWithLogin(Handler)", "no result from server");
        }
        else if (result.getType() == IQ.Type.ERROR) {
            // A conflict condition means the account already exists, so the login that follows can
            // still succeed.
            if ("conflict".equals(result.getError().getCondition())) {
                LogUtil.showLog("XmppService", "registrWithLogin(Handler)", "the user is exsit");
            }
            else {
                LogUtil.showLog("XmppService", "registrWithLogin(Handler)", " registr fail ");
            }
        }
        else if (result.getType() == IQ.Type.RESULT) {
            LogUtil.showLog("XmppService", "registrWithLogin(Handler)", "registr success!!!");
        }
        try {
            // The old connection is closed because hasLogin builds a new one through
            // initConnection.
            if (connection.isConnected()) connection.disconnect();
            hasLogin();
        }
        catch (Exception e) {
            LogUtil.showLog("XmppService", "registrWithLogin(Handler)", " registr fail and login fail");
            e.printStackTrace();
        }
    }

    public void subNode() {

        try {
            // Subscribes to every node listed on the user; a null user or list ends up in the
            // catch.
            subNodeWithName(user.getNodeInfos());
        }
        catch (Exception e) {
            LogUtil.showLog("XmppService", "subNode()", "node fail");
        }

    }

    public void sendMessage(String content) throws NotConnectedException {
        // Presence status is used as the carrier for the text; no chat message is sent.
        Presence packet = new Presence(org.jivesoftware.smack.packet.Presence.Type.available);

        packet.setStatus(content);
        connection.sendPacket(packet);
    }

    /**
     * Each name has its own try so one failing node, such as a missing node or one that is not a
     * leaf and fails the cast, does not stop the remaining subscriptions.
     */
    public void subNodeWithName(List<String> names) {
        try {
            for (String name : names) {
                try {
                    // The pubsub service address is the user's domain prefixed with "pubsub.",
                    // e.g. domain example.org gives pubsub.example.org.
                    PubSubManager mgr = new PubSubManager(connection, "pubsub." + user.getDomain());
                    LeafNode node = (LeafNode)mgr.getNode(name);
                    if (node != null) {
                        LogUtil.showLog("XmppService", "subNodeWithName(List<String>)", user.getNodeName());
                        // Subscribes the JID returned by user.getNodeName(), not the node name
                        // being iterated.
                        node.subscribe(user.getNodeName());
                        LogUtil.showLog("XmppService", "subNodeWithName(List<String>)", "node right[" + name + "]");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.showLog("XmppService", "subNodeWithName(List<String>)", "node fail[" + name + "]");
                }
            }
        }
        catch (Exception e) {
            LogUtil.showLog("XmppService", "subNodeWithName(List<String>)", "node fail");
        }
    }

    public void subNodeWithName(String name) {
        List<String> names = new ArrayList<String>();
        names.add(name);
        subNodeWithName(names);
    }

    /**
     * Mirrors subNodeWithName but unsubscribes, with the same per-name isolation of failures.
     */
    public void delNodeWithName(List<String> names) {
        try {
            for (String name : names) {
                try {
                    PubSubManager mgr = new PubSubManager(connection, "pubsub." + user.getDomain());
                    LeafNode node = (LeafNode)mgr.getNode(name);
                    if (node != null) {
                        LogUtil.showLog("XmppService", "delNodeWithName(List<String>)", user.getNodeName());
                        // Unsubscribes the same JID that subNodeWithName subscribed.
                        node.unsubscribe(user.getNodeName());
                        LogUtil.showLog("XmppService", "delNodeWithName(List<String>)", "del node right[" + name + "]");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.showLog("XmppService", "delNodeWithName(List<String>)", "del node fail[" + name + "]");
                }
            }
        }
        catch (Exception e) {
            LogUtil.showLog("XmppService", "delNodeWithName(List<String>)", "node fail");
        }
    }

    public void delNodeWithName(String name) {
        List<String> names = new ArrayList<String>();
        names.add(name);
        delNodeWithName(names);
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    /**
     * Schedules a repeating RTC_WAKEUP broadcast to ReconnectionReceiver every heartBeat seconds.
     * Example: heartBeat 150 gives a first trigger 150000 ms from now and an interval of 150000
     * ms; the system may shift inexact alarms.
     */
    public void beat() {
        LogUtil.showLog("XmppService", "beat(Handler)", "save thread is working [" + heartBeat + "]");

        alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,ReconnectionReceiver.class);
        intent.setAction("com.valvalio.openplatform.reconnection");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling beat again
        // replaces the earlier alarm instead of adding another.
        PendingIntent p = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAtTime = System.currentTimeMillis() + heartBeat * 1000;
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, heartBeat * 1000, p);
    }

    public void disconnect() throws NotConnectedException {
        // Guards against being called before any connection exists or after it has dropped.
        if ((connection != null) && connection.isConnected()) {
            connection.disconnect();
        }
    }

    public TigaseUser getUser() {
        return user;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * Registers parsers keyed by element name and namespace for service discovery, pubsub (basic,
     * owner and event namespaces), SHIM headers and data forms, which PubSubManager needs to read
     * node lookups, subscription replies and pushed event items.
     */
    private void configure(ProviderManager pm) {
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
        // PubSub
        pm.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub", new PubSubProvider());
        pm.addExtensionProvider("subscription", PubSubNamespace.BASIC.getXmlns(), new SubscriptionProvider());
        pm.addExtensionProvider("create", "http://jabber.org/protocol/pubsub", new SimpleNodeProvider());
        pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub", new ItemsProvider());
        pm.addExtensionProvider("item", "http://jabber.org/protocol/pubsub", new ItemProvider());
        // Also maps item elements with an empty namespace, so items that carry no namespace of
        // their own still parse as pubsub items.
        pm.addExtensionProvider("item", "", new ItemProvider());
        pm.addExtensionProvider("subscriptions", "http://jabber.org/protocol/pubsub", new SubscriptionsProvider());
        pm.addExtensionProvider("subscriptions", "http://jabber.org/protocol/pubsub#owner", new SubscriptionsProvider());
        pm.addExtensionProvider("affiliations", "http://jabber.org/protocol/pubsub", new AffiliationsProvider());
        pm.addExtensionProvider("affiliation", "http://jabber.org/protocol/pubsub", new AffiliationProvider());
        pm.addExtensionProvider("options", "http://jabber.org/protocol/pubsub", new FormNodeProvider());
        pm.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub#owner", new PubSubProvider());
        pm.addExtensionProvider("configure", "http://jabber.org/protocol/pubsub#owner", new FormNodeProvider());
        pm.addExtensionProvider("default", "http://jabber.org/protocol/pubsub#owner", new FormNodeProvider());
        pm.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", new EventProvider());
        pm.addExtensionProvider("configuration", "http://jabber.org/protocol/pubsub#event", new ConfigEventProvider());
        pm.addExtensionProvider("delete", "http://jabber.org/protocol/pubsub#event", new SimpleNodeProvider());
        pm.addExtensionProvider("options", "http://jabber.org/protocol/pubsub#event", new FormNodeProvider());
        pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub#event", new ItemsProvider());
        pm.addExtensionProvider("item", "http://jabber.org/protocol/pubsub#event", new ItemProvider());
        pm.addExtensionProvider("headers", "http://jabber.org/protocol/shim", new HeadersProvider());
        pm.addExtensionProvider("header", "http://jabber.org/protocol/shim", new HeaderProvider());
        pm.addExtensionProvider("retract", "http://jabber.org/protocol/pubsub#event", new RetractEventProvider());
        pm.addExtensionProvider("purge", "http://jabber.org/protocol/pubsub#event", new SimpleNodeProvider());
        // Data forms carry node configuration and subscription options inside the configure,
        // default and options elements registered above.
        pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
    }
}
