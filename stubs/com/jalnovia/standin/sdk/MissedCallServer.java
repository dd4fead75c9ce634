// Stand-in for the missed-call service, which can't be had (http://missedcall.example:7777/MissedCall).
// Own code; it keeps apps, each number's service status and its missed calls, and answers the
// missed-call SDK's signed requests (MissedCallClient) and its message page.
package com.jalnovia.standin.sdk;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Under /MissedCall/: POST api/missedCallCount, api/remindInfo, api/serviceStatus,
 * api/serviceStatusList (form params appId, mdn, [token], [mdns]; headers Date and Authorization
 * "appId:MD5(sorted k=v&... with Date, then the secret)"), answered
 * {"returnCode","description","body"}; GET messages.html (same signature) lists the number's
 * calls and marks them read, or says that the number has no service: opening it is a
 * subscription, which only setStatus grants. Status 12 means opened; counts and reminders need it
 * (900003 otherwise).
 */
public class MissedCallServer {
    public static final int OPENED = 12;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Gson gson = new Gson();
    private final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
    private final Map<String, List<Call>> calls = new ConcurrentHashMap<String, List<Call>>();
    private HttpServer http;
    private boolean ownHttp;

    private static class Call {
        final String from;
        final Date time;
        final String voiceUrl;
        volatile boolean read;

        Call(String from, Date time, String voiceUrl) {
            this.from = from;
            this.time = time;
            this.voiceUrl = voiceUrl;
        }
    }

    /** Serves /MissedCall/ on its own HTTP server on port (0: any). */
    public static MissedCallServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MissedCallServer missedCall = start(server);
        missedCall.ownHttp = true;
        server.start();
        return missedCall;
    }

    /** Adds /MissedCall/ to an HTTP server that the caller starts. */
    public static MissedCallServer start(HttpServer server) {
        MissedCallServer missedCall = new MissedCallServer();
        missedCall.http = server;
        server.createContext("/MissedCall/", missedCall.new Handler());
        return missedCall;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (ownHttp) {
            http.stop(0);
        } else {
            http.removeContext("/MissedCall/");
        }
    }

    public void addApp(String appId, String secret) {
        apps.put(appId, secret);
    }

    public void setStatus(String mdn, int status) {
        statuses.put(mdn, status);
    }

    public int getStatus(String mdn) {
        Integer status = statuses.get(mdn);
        return status != null ? status : 0;
    }

    /** A missed call to mdn from another number, with the voice message's address (may be null). */
    public void addMissedCall(String mdn, String from, Date time, String voiceUrl) {
        List<Call> list = calls.get(mdn);
        if (list == null) {
            list = new CopyOnWriteArrayList<Call>();
            calls.put(mdn, list);
        }
        list.add(new Call(from, time, voiceUrl));
    }

    private List<Call> unread(String mdn) {
        List<Call> result = new ArrayList<Call>();
        List<Call> list = calls.get(mdn);
        if (list != null) {
            for (Call call : list) {
                if (!call.read) {
                    result.add(call);
                }
            }
        }
        return result;
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath().substring("/MissedCall/".length());
            try {
                Map<String, String> params = PushServer.parseForm(path.equals("messages.html")
                        ? String.valueOf(exchange.getRequestURI().getRawQuery())
                        : new String(PushServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                String mdn = params.get("mdn");
                String error = checkSignature(exchange, params);
                if (path.equals("messages.html")) {
                    page(exchange, error, mdn);
                    return;
                }
                Map<String, Object> response = new LinkedHashMap<String, Object>();
                if (error != null) {
                    respond(response, "900004", error, null);
                } else if (path.equals("api/serviceStatus")) {
                    respond(response, "0", "处理成功", status(mdn));
                } else if (path.equals("api/serviceStatusList")) {
                    List<Object> body = new ArrayList<Object>();
                    for (String each : String.valueOf(params.get("mdns")).split(",")) {
                        if (!each.isEmpty()) {
                            body.add(status(each));
                        }
                    }
                    respond(response, "0", "处理成功", body);
                } else if (getStatus(mdn) != OPENED) {
                    respond(response, "900003", "未开通服务", null);
                } else if (path.equals("api/missedCallCount")) {
                    respond(response, "0", "处理成功", unread(mdn).size());
                } else if (path.equals("api/remindInfo")) {
                    respond(response, "0", "处理成功", remindInfo(mdn));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, "application/json", gson.toJson(response));
            } catch (RuntimeException e) {
                send(exchange, "application/json", gson.toJson(respond(new LinkedHashMap<String, Object>(),
                        "999999", String.valueOf(e.getMessage()), null)));
            }
        }
    }

    private Map<String, Object> status(String mdn) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("mdn", mdn);
        item.put("status", getStatus(mdn));
        return item;
    }

    private Map<String, Object> remindInfo(String mdn) {
        List<Call> unread = unread(mdn);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        Set<String> people = new LinkedHashSet<String>();
        Call last = null;
        for (Call call : unread) {
            people.add(call.from);
            if (last == null || call.time.after(last.time)) {
                last = call;
            }
        }
        info.put("totalMessageSize", unread.size());
        info.put("totalPersonSize", people.size());
        if (last != null) {
            info.put("lastCallFrom", last.from);
            info.put("lastCalledDate", new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(last.time));
            info.put("lastVoiceUrl", last.voiceUrl);
        }
        return info;
    }

    /**
     * Null when Authorization is "appId:signature" for a known app, signed over the params and the
     * Date header (no more than 15 minutes off); else the reason.
     */
    private String checkSignature(HttpExchange exchange, Map<String, String> params) {
        String date = exchange.getRequestHeaders().getFirst("Date");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String appId = params.get("appId");
        String secret = appId != null ? apps.get(appId) : null;
        if (secret == null || date == null || authorization == null || !authorization.startsWith(appId + ":")) {
            return "签名无效";
        }
        try {
            long at = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date).getTime();
            if (Math.abs(System.currentTimeMillis() - at) > 15 * 60 * 1000L) {
                return "请求已过期";
            }
        } catch (ParseException e) {
            return "签名无效";
        }
        TreeMap<String, String> signed = new TreeMap<String, String>(params);
        signed.put("Date", date);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        String expected = PushServer.md5(text.substring(1) + secret).toUpperCase(Locale.ROOT);
        return authorization.substring(appId.length() + 1).equals(expected) ? null : "签名无效";
    }

    private void page(HttpExchange exchange, String error, String mdn) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的语音邮箱</title></head><body>");
        if (error != null) {
            html.append("<p>").append(error).append("</p>");
        } else if (getStatus(mdn) != OPENED) {
            html.append("<p>").append(escape(mdn)).append(" 未开通漏话提醒</p>");
        } else {
            List<Call> list = calls.get(mdn);
            html.append("<ul>");
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
            for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
                Call call = list.get(i);
                html.append("<li class=\"").append(call.read ? "read" : "unread").append("\">")
                        .append(escape(call.from)).append(" ").append(format.format(call.time));
                if (call.voiceUrl != null) {
                    html.append(" <audio controls src=\"").append(escape(call.voiceUrl)).append("\"></audio>");
                }
                html.append("</li>");
                call.read = true;
            }
            html.append("</ul>");
        }
        send(exchange, "text/html", html.append("</body></html>").toString());
    }

    private static Map<String, Object> respond(Map<String, Object> response, String code, String description, Object body) {
        response.put("returnCode", code);
        response.put("description", description);
        response.put("body", body);
        return response;
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Usage: MissedCallServer [port [appId secret]]. Defaults: 7777 and the app's id and secret. */
    public static void main(String[] args) throws Exception {
        MissedCallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 7777);
        server.addApp(args.length > 2 ? args[1] : "YOUR_APP_ID", args.length > 2 ? args[2] : "YOUR_APP_SECRET");
        System.out.println("Missed-call service on http://127.0.0.1:" + server.getPort() + "/MissedCall");
        Thread.currentThread().join();
    }
}
