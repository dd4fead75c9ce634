package com.jalnovia.stubs.uid;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the portal (AAA) of the carrier's Wi-Fi hotspots, which the uid SDK's Wi-Fi login
 * (CUWifiAuth) calls: POST /portal/login with authType, multiKey and userIp puts the device of that
 * address online when the portal knows the key of that auth type, and answers the online session
 * (result "0", userOnlineId, basName, logoutUrl); else result "1" with a message. Subscribers and
 * sessions live in memory. It serves on another server's port (LocalServers).
 */
public class WifiPortalServer {
    private final Set<String> subscribers = new HashSet<String>();        // authType:multiKey
    private final Map<String, String> sessions = new LinkedHashMap<String, String>(); // id -> user ip

    private WifiPortalServer(HttpServer server) {
        server.createContext("/portal/", this::handle);
    }

    public static WifiPortalServer on(HttpServer server) {
        return new WifiPortalServer(server);
    }

    /** A subscriber who logs on with the key under the auth type. */
    public synchronized void addSubscriber(int authType, String multiKey) {
        subscribers.add(authType + ":" + multiKey);
    }

    /** The addresses of the devices online. */
    public synchronized Set<String> onlineAddresses() {
        return new HashSet<String>(sessions.values());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals("/portal/login")) {
                UidServer.send(exchange, 404, "text/plain", "no such path");
                return;
            }
            Map<String, String> params = UidServer.params(exchange);
            JsonObject answer = new JsonObject();
            synchronized (this) {
                if (subscribers.contains(params.get("authType") + ":" + params.get("multiKey"))) {
                    String id = "U" + (sessions.size() + 1);
                    sessions.put(id, params.get("userIp"));
                    answer.addProperty("result", "0");
                    answer.addProperty("userOnlineId", id);
                    answer.addProperty("basName", "BAS-01");
                    answer.addProperty("logoutUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/portal/logout?userOnlineId=" + id);
                } else {
                    answer.addProperty("result", "1");
                    answer.addProperty("message", "认证失败：账号或密钥错误");
                }
            }
            UidServer.send(exchange, 200, "application/json;charset=UTF-8", answer.toString());
        } finally {
            exchange.close();
        }
    }
}
