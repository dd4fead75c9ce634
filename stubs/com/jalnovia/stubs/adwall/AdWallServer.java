package com.jalnovia.stubs.adwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad/task wall service that com.valmetra.sdk calls (adwall.example/server/service/
 * and 21cnwow.gzaoji.com/wowserver/service/): no real ads, only the offers added to it. It serves the
 * wall page (Tasks, WowTasks, mobileList.do), the category list (getCategoryList.do), an offer's
 * page (getTaskDetail.do, which hands the offer to the SDK's "wst" interface), and the reward
 * requests (submit.do, experience.do, signIn.do) that credit coins to the user.
 * Run: java com.jalnovia.stubs.adwall.AdWallServer [port]; the app reaches it with -Dwomail.servers=host:port.
 */
public class AdWallServer {

    static final class Offer {
        int id;
        int categoryId;
        String categoryName;
        String name;
        String packageName;
        int coins;
        boolean signIn;
    }

    private final HttpServer server;
    private final Map<Integer, Offer> offers = new LinkedHashMap<Integer, Offer>();
    private final Map<String, Integer> coins = new HashMap<String, Integer>();
    private final Set<String> rewarded = new HashSet<String>();
    private final Set<String> downloads = new HashSet<String>();

    private AdWallServer(HttpServer server) {
        this.server = server;
        mount(server);
    }

    public static AdWallServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AdWallServer wall = new AdWallServer(server);
        server.start();
        return wall;
    }

    public static void main(String[] args) throws IOException {
        AdWallServer wall = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        wall.addOffer(1, "Games", "Sample game", "com.example.game", 30, false);
        wall.addOffer(2, "Tools", "Sample daily check-in", "com.example.tool", 5, true);
        System.out.println("ad wall stand-in on 127.0.0.1:" + wall.port());
    }

    /** Serves on another server's port, which that server's owner starts and stops. */
    public static AdWallServer on(HttpServer server) {
        return new AdWallServer(server);
    }

    /** Adds this server's paths to another server. */
    public void mount(HttpServer target) {
        target.createContext("/server/service/", this::handle);
        target.createContext("/wowserver/service/", this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ********************** test API **********************

    /** Adds an offer: an app to install and try, or (signIn) an installed app to open once a day. */
    public synchronized int addOffer(int categoryId, String categoryName, String name, String packageName, int reward,
            boolean signIn) {
        Offer offer = new Offer();
        offer.id = offers.size() + 1;
        offer.categoryId = categoryId;
        offer.categoryName = categoryName;
        offer.name = name;
        offer.packageName = packageName;
        offer.coins = reward;
        offer.signIn = signIn;
        offers.put(offer.id, offer);
        return offer.id;
    }

    public synchronized int coins(String userId) {
        Integer c = coins.get(userId);
        return c == null ? 0 : c;
    }

    // ********************** requests **********************

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = path.substring(0, path.lastIndexOf('/') + 1);
            String page = path.substring(base.length());
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            String user = value(params, "userId");
            synchronized (this) {
                switch (page) {
                case "Tasks":
                case "WowTasks":
                case "mobileList.do":
                    html(exchange, wall(base, params));
                    return;
                case "getCategoryList.do":
                    json(exchange, categories());
                    return;
                case "getTaskDetail.do":
                    html(exchange, detail("http://" + exchange.getRequestHeaders().getFirst("Host") + base, params));
                    return;
                case "submit.do":
                    json(exchange, submit(user, params));
                    return;
                case "experience.do":
                    json(exchange, reward(user, params, false));
                    return;
                case "signIn.do":
                    json(exchange, reward(user, params, true));
                    return;
                default:
                    if (page.endsWith(".apk")) {
                        send(exchange, 200, "application/vnd.android.package-archive", "PK placeholder apk");
                        return;
                    }
                    send(exchange, 404, "text/plain", "no such page " + path);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The wall: every offer, or those of one category (category=-1 is all). */
    private String wall(String base, Map<String, String> params) {
        int category = parseInt(value(params, "category"), -1);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Tasks</title></head><body>");
        html.append("<p>Coins: ").append(coins(value(params, "userId"))).append("</p><ul>");
        for (Offer offer : offers.values()) {
            if (category != -1 && offer.categoryId != category) {
                continue;
            }
            html.append("<li><a href=\"").append(base).append("getTaskDetail.do?task_id=").append(offer.id)
                    .append("&appKey=").append(encode(value(params, "appKey"))).append("&userId=")
                    .append(encode(value(params, "userId"))).append("\">").append(escape(offer.name)).append("</a> +")
                    .append(offer.coins).append("</li>");
        }
        html.append("</ul><script>if(window.wst)wst.loadFinsh();</script></body></html>");
        return html.toString();
    }

    private String categories() {
        Map<Integer, String> names = new LinkedHashMap<Integer, String>();
        for (Offer offer : offers.values()) {
            names.put(offer.categoryId, offer.categoryName);
        }
        List<String> items = new ArrayList<String>();
        for (Map.Entry<Integer, String> c : names.entrySet()) {
            String name = jsonString(c.getValue());
            items.add("{\"task_effect_id\":" + c.getKey() + ",\"task_effect_name\":" + name
                    + ",\"task_effect_name_hk\":" + name + ",\"mobile_tab_img\":\"\",\"mobile_tab_img_hk\":\"\"}");
        }
        return "{\"response_code\":1,\"content_msg\":" + items + "}";
    }

    /** An offer's page (base: the service's absolute address): hands the offer to the SDK, with a button to download or to sign in. */
    private String detail(String base, Map<String, String> params) {
        Offer offer = offers.get(parseInt(value(params, "task_id"), -1));
        if (offer == null) {
            return "<html><body>No such task</body></html>";
        }
        String user = value(params, "userId");
        int state = rewarded.contains(user + "/" + offer.id) ? 7 : 0;
        String appUrl = base + "apk/" + offer.id + ".apk";
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(offer.name) + "</title></head><body><h3>"
                + escape(offer.name) + "</h3><p>+" + offer.coins + "</p>"
                + (offer.signIn ? "<button onclick=\"wst.signIn('" + offer.packageName + "','" + offer.id + "')\">Sign in</button>"
                        : "<button onclick=\"wst.download()\">Download</button>")
                + "<script>function updateState(s){}function updateTaskState(s){}"
                + "wst.taskInfo('" + appUrl + "','" + jsEscape(offer.name) + "','" + offer.packageName + "'," + state + ",'"
                + offer.id + "');wst.loadFinsh();</script></body></html>";
    }

    private String submit(String user, Map<String, String> params) {
        Offer offer = offers.get(parseInt(value(params, "task_id"), -1));
        if (offer == null || offer.signIn) {
            return "{\"response_code\":0,\"response_msg\":\"no such download task\"}";
        }
        downloads.add(user + "/" + offer.id);
        return "{\"response_code\":1}";
    }

    /** Credits the offer's coins: a download offer once, after its download was submitted; a sign-in once a day. */
    private String reward(String user, Map<String, String> params, boolean signIn) {
        Offer offer = offers.get(parseInt(value(params, "task_id"), -1));
        if (offer == null || offer.signIn != signIn || user.isEmpty()) {
            return "{\"response_code\":0,\"response_msg\":\"no such task\"}";
        }
        String key = signIn ? user + "/" + offer.id + "/" + LocalDate.now() : user + "/" + offer.id;
        if (!signIn && !downloads.contains(user + "/" + offer.id)) {
            return "{\"response_code\":0,\"response_msg\":\"not downloaded\"}";
        }
        if (!rewarded.add(key)) {
            return "{\"response_code\":0,\"response_msg\":\"already rewarded\"}";
        }
        coins.put(user, coins(user) + offer.coins);
        return "{\"response_code\":1,\"content_msg\":\"" + coins(user) + "\"}";
    }

    // ********************** helpers **********************

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        return params;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsEscape(String s) {
        return escape(s).replace("\\", "\\\\").replace("'", "\\'");
    }

    private static String jsonString(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/html;charset=UTF-8", body);
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
