// Stand-in for the servers of the websocket push SDK (com.welverex.push), which can't be had: the
// address server, which answers the push server's address encrypted with the key that it shares
// with the SDK, and the push server itself, a websocket server (ws, or wss with a certificate of
// its own for 127.0.0.1) on Java-WebSocket. Own code; it keeps the clients that connect and the
// apps they bind, and sends what it is asked to send.
package com.jalnovia.standin.sdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

/**
 * POST /push/address answers {"ip":"ws://127.0.0.1:port"} (wss:// for a secure server), AES
 * (ECB, PKCS5) with the shared key, in Base64. The push server takes the clients' JSON frames
 * (type, uids, content, pk, appKey): it answers a BIND with {"code":"200","status":"BIND",
 * "data":{"pk","flag"}} (flag "1" for an account given) and keeps every frame for the asker.
 */
public class WebSocketPushServer extends WebSocketServer {
    public static final String ADDRESS_PATH = "/push/address";
    /** The push server's port that the SDK names. */
    public static final int PORT = 5560;
    public static final String TRUST_STORE_PASSWORD = "standin";

    private final String key;
    private final boolean secure;
    /** Each open connection, with the package that it bound ("" before). */
    private final Map<WebSocket, String> clients = new ConcurrentHashMap<WebSocket, String>();
    private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<JsonObject>();
    private final CountDownLatch started = new CountDownLatch(1);
    private HttpServer http;
    private File trustStore;

    private WebSocketPushServer(int port, String key, boolean secure) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.key = key;
        this.secure = secure;
        setReuseAddr(true);
    }

    /** The push server on port (0: any) and the address server on http; key is the SDK's AES key. */
    public static WebSocketPushServer start(HttpServer http, int port, String key, boolean secure) throws IOException {
        WebSocketPushServer server = new WebSocketPushServer(port, key, secure);
        try {
            if (secure) {
                server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(server.createSslContext()));
            }
            server.start();
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("push server did not start");
            }
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.http = http;
        http.createContext(ADDRESS_PATH, server::answerAddress);
        return server;
    }

    /** The certificate of a secure server, as a PKCS12 trust store (TRUST_STORE_PASSWORD). */
    public File trustStore() {
        return trustStore;
    }

    private SSLContext createSslContext() throws IOException, InterruptedException, GeneralSecurityException {
        File dir = Files.createTempDirectory("wspush").toFile();
        File keyStoreFile = new File(dir, "server.p12");
        char[] password = TRUST_STORE_PASSWORD.toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "push", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", TRUST_STORE_PASSWORD,
                "-keypass", TRUST_STORE_PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("push", keyStore.getCertificate("push"));
        trustStore = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void answerAddress(HttpExchange exchange) throws IOException {
        PushServer.readAll(exchange.getRequestBody());
        JsonObject address = new JsonObject();
        address.addProperty("ip", (secure ? "wss://" : "ws://") + "127.0.0.1:" + getPort());
        byte[] body;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            body = Base64.getEncoder().encode(cipher.doFinal(address.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        clients.put(conn, "");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        if ("BIND".equals(frame.get("type").getAsString())) {
            String pk = frame.get("pk").getAsString();
            boolean bound = !frame.get("content").getAsString().isEmpty();
            if (bound) {
                clients.put(conn, pk);
            }
            JsonObject data = new JsonObject();
            data.addProperty("pk", pk);
            data.addProperty("flag", bound ? "1" : "0");
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "200");
            answer.addProperty("status", "BIND");
            answer.add("data", data);
            conn.send(answer.toString());
        }
        frames.add(frame);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /** The next frame of this type from a client (null when none came within the time). */
    public JsonObject nextFrame(String type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (JsonObject frame; (frame = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (type.equals(frame.get("type").getAsString())) {
                return frame;
            }
        }
        return null;
    }

    /** Sends text to every client that has bound the app of package pk. */
    public void push(String pk, String text) {
        for (Map.Entry<WebSocket, String> client : clients.entrySet()) {
            if (client.getValue().equals(pk)) {
                client.getKey().send(text);
            }
        }
    }

    /** Asks every client for its heartbeat. */
    public void heartbeat() {
        broadcast("zzx_server_hb_request", clients.keySet());
    }

    /** Closes every client's connection, as a restart of the server would. */
    public void closeClients() {
        for (WebSocket conn : clients.keySet()) {
            conn.close(CloseFrame.GOING_AWAY, "restart");
        }
    }

    public void shutdown() {
        http.removeContext(ADDRESS_PATH);
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
