package com.jalnovia.stubs.uid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the unified identity (uid) server that com.jalnovia.uid.sdk calls at ApiConfig.baseUrl:
 * /user/registerFromMobile, /user/login, /user/show, /user/changePassword, /user/authLogin,
 * /oauth/authorize and /oauth/token. Users, sessions (cookie uid_session), confirmed QR logins and
 * OAuth codes/tokens live in memory; answers are JSON with error_code "0" on success.
 * Run: java com.jalnovia.stubs.uid.UidServer [port]; the app reaches it with -Dwomail.servers=host:port.
 */
public class UidServer {

    private static final String SESSION_COOKIE = "uid_session";
    /** Start of the one-time password time slices, 2014-01-01 as the SDK counts them */
    private static final long OTP_EPOCH = 1388505600000L;

    static final class User {
        String userId;
        String mobile;
        String imsi;
        String password;
        String state;
        boolean hasPassword;
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> authLogins = new HashMap<String, String>();
    private final Map<String, String> oauthCodes = new HashMap<String, String>();
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);

    private UidServer(HttpServer server) {
        this.server = server;
        mount(server);
    }

    /** Starts on the given port (0: any free port) of this machine. */
    public static UidServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        UidServer uid = new UidServer(server);
        server.start();
        return uid;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        UidServer uid = start(port);
        System.out.println("uid stand-in on 127.0.0.1:" + uid.port());
    }

    /** Serves on another server's port, which that server's owner starts and stops. */
    public static UidServer on(HttpServer server) {
        return new UidServer(server);
    }

    /** Adds this server's paths to another server. */
    public void mount(HttpServer target) {
        target.createContext("/user/", this::handle);
        target.createContext("/oauth/", this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ********************** test API **********************

    /** The user who confirmed the QR login with this code, or null. */
    public synchronized String authLoginUser(String code) {
        return authLogins.get(code);
    }

    /** The user registered with this IMSI, or null. */
    public synchronized String userIdOfImsi(String imsi) {
        for (User user : users.values()) {
            if (imsi.equals(user.imsi)) {
                return user.userId;
            }
        }
        return null;
    }

    // ********************** requests **********************

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            String answer;
            synchronized (this) {
                User user = sessionUser(exchange);
                switch (path) {
                case "/user/registerFromMobile":
                    answer = register(exchange, params);
                    break;
                case "/user/login":
                    answer = login(exchange, params);
                    break;
                case "/user/show":
                    answer = user == null ? error("NOT_LOGIN", "未登录") : userJson(user, false).toString();
                    break;
                case "/user/changePassword":
                    answer = changePassword(user, params);
                    break;
                case "/user/authLogin":
                    answer = authLogin(user, params);
                    break;
                case "/oauth/authorize":
                    if (authorize(exchange, user, params)) {
                        return;
                    }
                    answer = error("NOT_LOGIN", "未登录");
                    break;
                case "/oauth/token":
                    answer = token(params);
                    break;
                default:
                    send(exchange, 404, "text/plain", "no such path " + path);
                    return;
                }
            }
            send(exchange, 200, "application/json;charset=UTF-8", answer);
        } finally {
            exchange.close();
        }
    }

    private String register(HttpExchange exchange, Map<String, String> params) {
        String imsi = value(params, "imsi");
        String signType = value(params, "signType");
        String password = value(params, "password");
        if (imsi.isEmpty()) {
            return error("INVALID_IMSI", "缺少 imsi");
        }
        if ("otp".equals(signType) && !otpMatches(imsi, password)) {
            return error("INVALID_OTP", "动态密码错误");
        }
        User user = users.get(userIdOfImsi(imsi));
        StringBuilder answer = new StringBuilder();
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(nextUserId.getAndIncrement());
            user.imsi = imsi;
            user.mobile = value(params, "mdn");
            user.hasPassword = !"otp".equals(signType);
            user.password = user.hasPassword ? password : "";
            // Without a mobile number the user still has to bind one
            user.state = user.mobile.isEmpty() ? "2" : "1";
            users.put(user.userId, user);
            answer.append("{\"error_code\":\"0\",\"body\":").append(userJson(user, true)).append('}');
        } else {
            answer.append(userJson(user, false));
        }
        startSession(exchange, user);
        return answer.toString();
    }

    private String login(HttpExchange exchange, Map<String, String> params) {
        String loginName = value(params, "loginName");
        User user = users.get(loginName);
        if (user == null) {
            for (User u : users.values()) {
                if (loginName.equals(u.mobile)) {
                    user = u;
                }
            }
        }
        String password = value(params, "password");
        boolean ok = user != null && ("otp".equals(value(params, "signType"))
                ? otpMatches(user.imsi, password) : user.hasPassword && user.password.equals(password));
        if (!ok) {
            return error("LOGIN_FAILED", "用户名或密码错误");
        }
        startSession(exchange, user);
        return userJson(user, false).toString();
    }

    private String changePassword(User user, Map<String, String> params) {
        if (user == null) {
            return error("NOT_LOGIN", "未登录");
        }
        if (user.hasPassword && !user.password.equals(value(params, "oldPassword"))) {
            return error("WRONG_PASSWORD", "旧密码错误");
        }
        user.password = value(params, "newPassword");
        user.hasPassword = true;
        return "{\"error_code\":\"0\"}";
    }

    private String authLogin(User user, Map<String, String> params) {
        if (user == null) {
            return error("NOT_LOGIN", "未登录");
        }
        String code = value(params, "code");
        if (code.isEmpty()) {
            return error("INVALID_CODE", "缺少 code");
        }
        authLogins.put(code, user.userId);
        return "{\"error_code\":\"0\"}";
    }

    /**
     * display=api answers JSON; otherwise the browser is sent on to redirect_uri with the code
     * (?code=) or the token (#access_token=). Returns false when nobody is logged in.
     */
    private boolean authorize(HttpExchange exchange, User user, Map<String, String> params) throws IOException {
        if (user == null) {
            return false;
        }
        boolean token = "token".equals(value(params, "response_type"));
        String redirect = value(params, "redirect_uri");
        String answer;
        String location;
        if (token) {
            String accessToken = newToken(user);
            answer = "{\"error_code\":\"0\",\"access_token\":\"" + accessToken + "\",\"expires_in\":\"3600\"}";
            location = redirect + "#access_token=" + accessToken + "&expires_in=3600";
        } else {
            String code = UUID.randomUUID().toString().replace("-", "");
            oauthCodes.put(code, user.userId);
            answer = "{\"error_code\":\"0\",\"code\":\"" + code + "\"}";
            location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        }
        if ("api".equals(value(params, "display"))) {
            send(exchange, 200, "application/json;charset=UTF-8", answer);
        } else {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }
        return true;
    }

    private String token(Map<String, String> params) {
        String userId = oauthCodes.remove(value(params, "code"));
        if (userId == null) {
            return error("INVALID_CODE", "授权码无效");
        }
        return "{\"error_code\":\"0\",\"access_token\":\"" + newToken(users.get(userId))
                + "\",\"expires_in\":\"3600\",\"refresh_token\":\"\",\"open_id\":\"" + userId + "\"}";
    }

    private String newToken(User user) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, user.userId);
        return accessToken;
    }

    // ********************** helpers **********************

    private static StringBuilder userJson(User user, boolean bodyOnly) {
        StringBuilder json = new StringBuilder("{");
        if (!bodyOnly) {
            json.append("\"error_code\":\"0\",");
        }
        json.append("\"userId\":\"").append(user.userId).append("\",\"mobile\":\"").append(user.mobile)
                .append("\",\"state\":\"").append(user.state).append("\",\"hasPassword\":").append(user.hasPassword)
                .append('}');
        return json;
    }

    private static String error(String code, String description) {
        return "{\"error_code\":\"" + code + "\",\"error_description\":\"" + description + "\"}";
    }

    private void startSession(HttpExchange exchange, User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.userId);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }

    private User sessionUser(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
                return users.get(sessions.get(pair[1]));
            }
        }
        return null;
    }

    /** The SDK's one-time password: MD5 of the 8-digit HOTP of the IMSI over 30 s slices, one slice either way. */
    private static boolean otpMatches(String imsi, String password) {
        if (imsi == null || imsi.isEmpty()) {
            return false;
        }
        long slice = (System.currentTimeMillis() - OTP_EPOCH) / 30000;
        for (long s = slice - 1; s <= slice + 1; s++) {
            if (md5(String.format("%08d", hotp(imsi.getBytes(StandardCharsets.UTF_8), s))).equals(password)) {
                return true;
            }
        }
        return false;
    }

    private static int hotp(byte[] key, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return binary % 100000000;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** Query string and form body parameters. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
