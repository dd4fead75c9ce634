// Stand-in for the HTTP server of the XMPP push platform (com.valvalio.openplatform.service.ServerService),
// which can't be had. Own code; it keeps the apps, the devices (client ids) and the phone numbers bound
// to them, their tags and installed apps and the messages' feedback, and on the platform's XMPP server
// (Debian's prosody with src/test/resources/prosody.cfg.lua, where it is the admin) it makes each
// device's node and publishes the messages sent to a phone number.
package com.jalnovia.standin.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.pubsub.AccessModel;
import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.pubsub.FormType;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.xdata.FormField;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Under /openplatform/, form POSTs naming the app (app_key, app_secret) and the device (client_id),
 * answered JSON with res_code (0 ok, 1 unknown app, 2 XMPP server unreachable, 3 unknown client,
 * 4 unknown call): config (control parameters), client (the device's client id, new ones with a
 * node of their own), tigase (the XMPP server: this host), phone (binds the number to the device
 * alone; empty unbinds), tags (oper_type 0 add, 1 cancel, 2 reset), apps, feedback (task_id, type
 * 1 received, 2 clicked) and logout (the device leaves).
 */
public class OpenPlatformServer {
    public static final String DOMAIN = "push.example";
    public static final int XMPP_PORT = 5222;
    private static final String USER = "platform";
    private static final String PASSWORD = "platform";
    private static final int HEART_BEAT = 150;

    private final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();
    private final Map<String, List<String>> feedback = new ConcurrentHashMap<String, List<String>>();
    private final SecureRandom random = new SecureRandom();
    private int tasks;
    private XMPPConnection xmpp;

    private static class Client {
        final String appKey;
        final String node;
        String phone = "";
        final Set<String> tags = new LinkedHashSet<String>();
        List<String> apps = new ArrayList<String>();

        Client(String appKey, String node) {
            this.appKey = appKey;
            this.node = node;
        }
    }

    /** Adds /openplatform/ to an HTTP server that the caller starts. */
    public static OpenPlatformServer on(HttpServer server) {
        final OpenPlatformServer platform = new OpenPlatformServer();
        server.createContext("/openplatform/", exchange -> platform.handle(exchange));
        return platform;
    }

    public void addApp(String appKey, String secret) {
        apps.put(appKey, secret);
    }

    /** The client id that the phone number is bound to, null for none. */
    public synchronized String clientOf(String phone) {
        for (Map.Entry<String, Client> entry : clients.entrySet()) {
            if (entry.getValue().phone.equals(phone)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The feedback types that the devices sent on the task, in order. */
    public synchronized List<String> feedback(String taskId) {
        List<String> types = feedback.get(taskId);
        return types == null ? new ArrayList<String>() : new ArrayList<String>(types);
    }

    /**
     * Publishes the message's fields, with the app key, client id, node and a new task id, on the
     * node of the device that the phone number is bound to; returns the task id.
     */
    public synchronized String send(String phone, Map<String, String> fields) throws Exception {
        Client client = clients.get(clientOf(phone));
        JsonObject message = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            message.addProperty(field.getKey(), field.getValue());
        }
        String taskId = String.valueOf(++tasks);
        message.addProperty("task_id", taskId);
        message.addProperty("app_key", client.appKey);
        message.addProperty("client_id", clientOf(phone));
        message.addProperty("app_node", client.node);
        String text = message.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        LeafNode node = pubsub().getNode(client.node);
        node.send(new PayloadItem<SimplePayload>(new SimplePayload("push", "urn:openplatform:message",
                "<push xmlns='urn:openplatform:message'>" + text + "</push>")));
        return taskId;
    }

    public synchronized void stop() {
        if (xmpp != null && xmpp.isConnected()) {
            try {
                xmpp.disconnect();
            } catch (Exception e) {
                // already gone
            }
        }
    }

    /** The pubsub service, logged in as the platform (registered on first use). */
    private PubSubManager pubsub() throws Exception {
        if (xmpp == null || !xmpp.isConnected()) {
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XMPP_PORT, DOMAIN);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            XMPPTCPConnection connection = new XMPPTCPConnection(config);
            connection.connect();
            try {
                AccountManager.getInstance(connection).createAccount(USER, PASSWORD);
            } catch (XMPPException.XMPPErrorException e) {
                // registered before
            }
            connection.login(USER, PASSWORD, "platform");
            xmpp = connection;
        }
        return new PubSubManager(xmpp, "pubsub." + DOMAIN);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = PushServer.parseForm(
                new String(PushServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String api = exchange.getRequestURI().getPath().substring("/openplatform/".length());
        JsonObject reply = new JsonObject();
        synchronized (this) {
            answer(api, params, exchange.getLocalAddress().getAddress().getHostAddress(), reply);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answer(String api, Map<String, String> params, String host, JsonObject reply) {
        String appKey = params.get("app_key");
        if (appKey == null || !params.get("app_secret").equals(apps.get(appKey))) {
            reply.addProperty("res_code", "1");
            return;
        }
        reply.addProperty("res_code", "0");
        String clientId = params.get("client_id");
        Client client = clientId == null ? null : clients.get(clientId);
        if (api.equals("config")) {
            reply.addProperty("whiteflag", "1");
            reply.addProperty("whiteDomain", host);
            reply.addProperty("whiteDomainPort", String.valueOf(XMPP_PORT));
            reply.addProperty("whiteHeartNum", HEART_BEAT);
        } else if (api.equals("client")) {
            if (client == null || !client.appKey.equals(appKey)) {
                byte[] id = new byte[8];
                random.nextBytes(id);
                clientId = String.format("%016x", new java.math.BigInteger(1, id));
                client = new Client(appKey, appKey + "/" + clientId);
                try {
                    ConfigureForm form = new ConfigureForm(FormType.submit);
                    form.setAccessModel(AccessModel.open);
                    FormField type = new FormField("pubsub#notification_type");
                    type.addValue("normal");
                    form.addField(type);
                    pubsub().createNode(client.node, form);
                } catch (Exception e) {
                    reply.addProperty("res_code", "2");
                    return;
                }
                clients.put(clientId, client);
            }
            reply.addProperty("client_id", clientId);
            reply.addProperty("node", client.node);
        } else if (client == null) {
            reply.addProperty("res_code", "3");
        } else if (api.equals("tigase")) {
            reply.addProperty("node_adress", host);
            reply.addProperty("service_state", "1");
            reply.addProperty("service_heart_beat", HEART_BEAT);
        } else if (api.equals("phone")) {
            String phone = params.containsKey("phone") ? params.get("phone") : "";
            for (Client other : clients.values()) {
                if (other.phone.equals(phone)) {
                    other.phone = "";
                }
            }
            client.phone = phone;
        } else if (api.equals("tags")) {
            List<String> tags = Arrays.asList(params.get("tags").split(","));
            if (!"0".equals(params.get("oper_type"))) {
                client.tags.removeAll("2".equals(params.get("oper_type")) ? new ArrayList<String>(client.tags) : tags);
            }
            if (!"1".equals(params.get("oper_type"))) {
                client.tags.addAll(tags);
            }
            JsonArray list = new JsonArray();
            for (String tag : client.tags) {
                list.add(tag);
            }
            reply.add("tags", list);
        } else if (api.equals("apps")) {
            client.apps = Arrays.asList(params.get("apps").split(","));
        } else if (api.equals("feedback")) {
            feedback.computeIfAbsent(params.get("task_id"), task -> new ArrayList<String>()).add(params.get("type"));
        } else if (api.equals("logout")) {
            clients.remove(clientId);
        } else {
            reply.addProperty("res_code", "4");
        }
    }
}
