// Stand-in for the push SDK's servers, which can't be had: the push router (TCP,
// push-router.example:5556) and the push centre (HTTP, push-center.example:8088). Own code; it keeps
// apps, clients, logins, aliases, tags, messages and their reported states, and answers in the
// SDK's protocols (PushConnectorNative/RouteClient frames, PushCenterApi's signed form posts).
package com.jalnovia.standin.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Router protocol: frames of a 4-byte big-endian length and UTF-8 JSON. "route" names this server
 * as the one to connect to; "register" gives a client id (1002 with the old one for a device
 * already registered); "login" (0, or 1000 for an unknown client, 1001 for a wrong app key or
 * secret) makes the connection receive the client's messages, first those after the login's sync
 * time; "logout"; "heartbeat". Push centre: POST /api/{statusReport,bindClientAlias,
 * unbindClientAlias,setTag,deleteTag,clientRuntimeInfoReport}, signed with the app secret, answered
 * {"retCode","retMessage"}.
 */
public class PushServer {
    public static final int ROUTER_PORT = 5556;

    private final Gson gson = new Gson();
    private final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();
    private final Map<String, Link> online = new ConcurrentHashMap<String, Link>();
    private final Map<String, List<Integer>> states = new ConcurrentHashMap<String, List<Integer>>();
    private final Map<String, String> runtimeInfo = new ConcurrentHashMap<String, String>();
    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private long lastSyncTime = 0;

    private ServerSocket router;
    private HttpServer http;
    private boolean ownHttp;

    private static class Client {
        final String clientId;
        final String appKey;
        final String deviceId;
        final String user;
        volatile String alias;
        final Set<String> tags = ConcurrentHashMap.newKeySet();
        final List<Map<String, Object>> messages = new CopyOnWriteArrayList<Map<String, Object>>();

        Client(String clientId, String appKey, String deviceId, String user) {
            this.clientId = clientId;
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.user = user;
        }
    }

    /** Starts the router on routerPort and the push centre on its own HTTP server on httpPort (0: any). */
    public static PushServer start(int routerPort, int httpPort) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        PushServer push = start(routerPort, server);
        push.ownHttp = true;
        server.start();
        return push;
    }

    /** Starts the router and adds the push centre's /api/ to an HTTP server that the caller starts. */
    public static PushServer start(int routerPort, HttpServer server) throws IOException {
        PushServer push = new PushServer();
        push.http = server;
        server.createContext("/api/", push.new CenterHandler());
        push.router = new ServerSocket();
        push.router.setReuseAddress(true);
        push.router.bind(new InetSocketAddress("127.0.0.1", routerPort));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                push.accept();
            }
        }, "push-router");
        acceptor.setDaemon(true);
        acceptor.start();
        return push;
    }

    public int getRouterPort() {
        return router.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        try {
            router.close();
        } catch (IOException e) {
        }
        for (Link link : links) {
            link.close();
        }
        if (ownHttp) {
            http.stop(0);
        } else {
            http.removeContext("/api/");
        }
    }

    public void addApp(String appKey, String appSecret) {
        apps.put(appKey, appSecret);
    }

    public boolean isOnline(String clientId) {
        return online.containsKey(clientId);
    }

    /** Queues a message for a client and sends it now if the client is logged in; returns its id. */
    public String pushToClient(String clientId, int type, String content) {
        Client client = clients.get(clientId);
        if (client == null) {
            throw new IllegalArgumentException("Unknown client " + clientId);
        }
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("cmd", "message");
        message.put("messageId", UUID.randomUUID().toString().replace("-", ""));
        message.put("type", type);
        message.put("appKey", client.appKey);
        message.put("clientId", clientId);
        message.put("content", content);
        message.put("syncTime", nextSyncTime());
        client.messages.add(message);
        Link link = online.get(clientId);
        if (link != null) {
            link.send(message);
        }
        return (String) message.get("messageId");
    }

    public List<String> pushToTag(String appKey, String tag, int type, String content) {
        List<String> ids = new ArrayList<String>();
        for (Client client : clients.values()) {
            if (client.appKey.equals(appKey) && client.tags.contains(tag)) {
                ids.add(pushToClient(client.clientId, type, content));
            }
        }
        return ids;
    }

    /** The states reported for a message, in order (1 received, 2 clicked, 3 deleted). */
    public List<Integer> getStates(String messageId) {
        List<Integer> list = states.get(messageId);
        return list != null ? new ArrayList<Integer>(list) : new ArrayList<Integer>();
    }

    private synchronized long nextSyncTime() {
        lastSyncTime = Math.max(System.currentTimeMillis() * 1000L, lastSyncTime + 1);
        return lastSyncTime;
    }

    // ---- router ----

    private void accept() {
        while (!router.isClosed()) {
            try {
                Socket socket = router.accept();
                Link link = new Link(socket);
                links.add(link);
                link.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Link extends Thread {
        final Socket socket;
        final DataOutputStream out;
        final Set<String> loggedIn = new HashSet<String>();

        Link(Socket socket) throws IOException {
            super("push-router-link");
            setDaemon(true);
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    byte[] data = new byte[length];
                    in.readFully(data);
                    JsonObject frame = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                    handle(frame);
                }
            } catch (Exception e) {
                // connection ended
            } finally {
                close();
            }
        }

        void close() {
            synchronized (loggedIn) {
                for (String clientId : loggedIn) {
                    online.remove(clientId, this);
                }
                loggedIn.clear();
            }
            links.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        void send(Map<String, Object> frame) {
            byte[] data = gson.toJson(frame).getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                try {
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        private void handle(JsonObject frame) {
            String cmd = text(frame, "cmd");
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("cmd", "reply");
            reply.put("seq", frame.has("seq") ? frame.get("seq").getAsInt() : 0);
            List<Map<String, Object>> after = null;
            if ("route".equals(cmd)) {
                Map<String, Object> server = new LinkedHashMap<String, Object>();
                server.put("host", socket.getLocalAddress().getHostAddress());
                server.put("port", router.getLocalPort());
                server.put("heartbeat", 300);
                List<Map<String, Object>> servers = new ArrayList<Map<String, Object>>();
                servers.add(server);
                reply.put("code", 0);
                reply.put("ttl", 300);
                reply.put("servers", servers);
            } else if ("register".equals(cmd)) {
                String appKey = text(frame, "appKey");
                if (!isApp(appKey, text(frame, "appSecret"))) {
                    reply.put("code", 1001);
                } else {
                    Client client = findDevice(appKey, text(frame, "deviceToken"));
                    if (client != null) {
                        reply.put("code", 1002);
                    } else {
                        client = new Client(UUID.randomUUID().toString().replace("-", "").toUpperCase(), appKey,
                                text(frame, "deviceToken"), text(frame, "alias"));
                        clients.put(client.clientId, client);
                        reply.put("code", 0);
                    }
                    reply.put("clientId", client.clientId);
                }
            } else if ("login".equals(cmd)) {
                String appKey = text(frame, "appKey");
                Client client = clients.get(text(frame, "clientId"));
                if (!isApp(appKey, text(frame, "appSecret"))) {
                    reply.put("code", 1001);
                } else if (client == null || !client.appKey.equals(appKey)) {
                    reply.put("code", 1000);
                } else {
                    synchronized (loggedIn) {
                        loggedIn.add(client.clientId);
                    }
                    online.put(client.clientId, this);
                    reply.put("code", 0);
                    long since = frame.has("syncTime") && !frame.get("syncTime").isJsonNull()
                            ? frame.get("syncTime").getAsLong() : 0L;
                    after = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> message : client.messages) {
                        if ((Long) message.get("syncTime") > since) {
                            after.add(message);
                        }
                    }
                }
            } else if ("logout".equals(cmd)) {
                String clientId = text(frame, "clientId");
                boolean was;
                synchronized (loggedIn) {
                    was = loggedIn.remove(clientId);
                }
                if (was) {
                    online.remove(clientId, this);
                }
                reply.put("code", was ? 0 : 1003);
            } else if ("heartbeat".equals(cmd)) {
                reply.put("code", 0);
            } else {
                reply.put("code", -1);
            }
            send(reply);
            if (after != null) {
                for (Map<String, Object> message : after) {
                    send(message);
                }
            }
        }
    }

    private Client findDevice(String appKey, String deviceToken) {
        if (deviceToken == null || deviceToken.isEmpty()) {
            return null;
        }
        for (Client client : clients.values()) {
            if (client.appKey.equals(appKey) && deviceToken.equals(client.deviceId)) {
                return client;
            }
        }
        return null;
    }

    private boolean isApp(String appKey, String appSecret) {
        return appKey != null && appSecret != null && appSecret.equals(apps.get(appKey));
    }

    private static String text(JsonObject frame, String name) {
        return frame.has(name) && !frame.get(name).isJsonNull() ? frame.get(name).getAsString() : null;
    }

    // ---- push centre ----

    private class CenterHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            try {
                byte[] body = readAll(exchange.getRequestBody());
                String form = new String(body, StandardCharsets.UTF_8);
                String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
                if (!"POST".equals(exchange.getRequestMethod()) || (md5 != null && !md5.equals(md5(form)))) {
                    exchange.sendResponseHeaders(400, -1);
                    return;
                }
                Map<String, String> params = parseForm(form);
                String path = exchange.getRequestURI().getPath();
                answer(path.substring(path.lastIndexOf('/') + 1), params, result);
            } catch (RuntimeException e) {
                result.put("retCode", -1);
                result.put("retMessage", String.valueOf(e.getMessage()));
            }
            byte[] out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        }
    }

    private void answer(String api, Map<String, String> params, Map<String, Object> result) {
        String appKey = params.get("appKey");
        String secret = appKey != null ? apps.get(appKey) : null;
        String clientId = params.get("clientId");
        Client client = clientId != null ? clients.get(clientId) : null;
        if (secret == null) {
            fail(result, 1001, "Unknown app");
            return;
        }
        TreeMap<String, String> signed = new TreeMap<String, String>(params);
        signed.remove("sign");
        signed.put("appSecret", secret);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(text.substring(1)).equals(params.get("sign"))) {
            fail(result, 1004, "Invalid sign");
            return;
        }
        long timestamp = Long.parseLong(params.get("timestamp"));
        long valid = Long.parseLong(params.get("validTime")) * 1000L;
        if (Math.abs(System.currentTimeMillis() - timestamp) > valid) {
            fail(result, 1005, "Request expired");
            return;
        }
        if ("clientRuntimeInfoReport".equals(api)) {
            runtimeInfo.put(appKey + "/" + clientId, String.valueOf(params.get("runtimeInfo")));
            fail(result, 0, "OK");
            return;
        }
        if (client == null || !client.appKey.equals(appKey)) {
            fail(result, 1000, "Unknown client");
            return;
        }
        if ("statusReport".equals(api)) {
            String messageId = params.get("identifier");
            boolean sent = false;
            for (Map<String, Object> message : client.messages) {
                sent |= message.get("messageId").equals(messageId);
            }
            if (!sent) {
                fail(result, 1007, "Unknown message");
                return;
            }
            List<Integer> list = states.get(messageId);
            if (list == null) {
                list = new CopyOnWriteArrayList<Integer>();
                states.put(messageId, list);
            }
            list.add(Integer.parseInt(params.get("actionType")));
        } else if ("bindClientAlias".equals(api)) {
            client.alias = params.get("alias");
        } else if ("unbindClientAlias".equals(api)) {
            client.alias = null;
        } else if ("setTag".equals(api)) {
            client.tags.add(params.get("tag"));
        } else if ("deleteTag".equals(api)) {
            if (!client.tags.remove(params.get("tag"))) {
                fail(result, 1008, "Unknown tag");
                return;
            }
        } else {
            fail(result, 404, "Unknown api " + api);
            return;
        }
        fail(result, 0, "OK");
    }

    private static void fail(Map<String, Object> result, int code, String message) {
        result.put("retCode", code);
        result.put("retMessage", message);
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Usage: PushServer [routerPort [httpPort [appKey appSecret]]]. Defaults: 5556, 8088 and the
     * app's key and secret from its manifest.
     */
    public static void main(String[] args) throws Exception {
        int routerPort = args.length > 0 ? Integer.parseInt(args[0]) : ROUTER_PORT;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
        PushServer server = start(routerPort, httpPort);
        server.addApp(args.length > 3 ? args[2] : "womail.android", args.length > 3 ? args[3] : "womail.android.secret");
        System.out.println("Push router on 127.0.0.1:" + server.getRouterPort() + ", push centre on http://127.0.0.1:"
                + server.getHttpPort());
        Thread.currentThread().join();
    }
}
