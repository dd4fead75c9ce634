package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;

/**
 * Stand-in for the mail client's own HTTP back end, which cannot be had: the portal
 * (aiwmServPortal: client settings, mobile info by imsi, registration, verify codes, guest
 * accounts, the flow query, numbers bound to push clients), the token server (oauth/token,
 * oauth/validateToken, user/sendSmsLoginCode) and the start and system logs. The setting womail.servers points every
 * server address of the app here; paths decide the endpoint, hosts do not matter. Every answer is
 * computed from the request over the state kept in memory: accounts and passwords, the SIMs'
 * numbers, verify codes sent, tokens, traffic balances, client settings and the logs received.
 * Numbers, imsi and passwords arrive encrypted with CryptoUtil under one of the client's keys.
 * Also the mail blacklists, the mailboxes collected into an account (proxy mail), the discover
 * page's ads and services, the client versions to update to and the files they download, the
 * shop's data packages and their orders (unpaid unless a test pays them), and free flow turned on
 * by an SMS code. Also the web address book, aliases of numbers and their pages, the password page,
 * notice subscriptions, the free-flow traffic service, the bill page, the cloud drive's login and a
 * plain stand-in for Google's sign-in (codes, tokens and user info of the address signed in as).
 * The cloud address book is radicale (Radicale below), reached under /wodav/ through routeDav.
 * Run alone with: java standin.BackendServer [port]
 */
public class BackendServer {
    /** the key names the client encrypts request fields under */
    private static final String[] KEYS = {"aiwmMobile", "aiwmDevice", "CRYPTO_KEY_PLACEHOLDER",
            "ENCRYPTION_KEY_PLACEHOLDER", "YOUR_MOBILE_KEY", "YOUR_ENCRYPTION_KEY", "YOUR_DEVICE_KEY",
            "<FREEFLOW_KEY>", "freeFlow", "blacklist", "WO_MAIL_ACCOUNT", "PROXY_MAIL_ACCOUNT"};
    /** the key the collected mailboxes' addresses and passwords are sent back under */
    private static final String PROXY_REPLY_KEY = "CRYPTO_KEY_PLACEHOLDER";
    /** the key guest account names and passwords are sent under */
    private static final String DEVICE_KEY = "YOUR_DEVICE_KEY";
    private static final String[] UNICOM_PREFIXES = {"130", "131", "132", "155", "156", "185", "186"};
    private static final int CODES_PER_DAY = 5;
    private static final long CODE_INTERVAL_MS = 60 * 1000;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int TOKEN_LIFE_S = 7200;
    /** the shop's data-package activity, and the key an order's token is signed with */
    private static final String ORDER_ACTIVITY = "1278";
    private static final String ORDER_KEY = "YOUR_ORDER_KEY";

    private static volatile BiConsumer<String, String> tokenListener;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> passwords = new HashMap<>();     // account -> password ("" for none)
    private final Map<String, String> sims = new HashMap<>();          // imsi -> number
    private final Map<String, String> guests = new HashMap<>();        // imsi -> guest account
    private final Map<String, String> codes = new HashMap<>();         // number -> last code sent
    private final Map<String, List<Long>> codeTimes = new HashMap<>(); // number -> times codes were sent
    private final Map<String, String[]> accessTokens = new HashMap<>();  // token -> {account, expiry ms}
    private final Map<String, String> refreshTokens = new HashMap<>();   // token -> account
    private final Map<String, long[]> flows = new HashMap<>();         // number -> {used MB, total MB}
    private final Map<String, String> settings = new TreeMap<>();
    private final List<String> marketSenders = new ArrayList<>();     // senders of marketing mail
    private long marketModified = System.currentTimeMillis();
    private final List<String> startLogs = new ArrayList<>();
    private final List<String> systemLogs = new ArrayList<>();
    private final Map<String, List<String>> blacklists = new HashMap<>();   // number -> blocked addresses
    private final Map<String, Map<String, JsonObject>> proxies = new HashMap<>(); // number -> mailbox -> settings
    private final List<JsonObject> discoverAds = new ArrayList<>();
    private final List<JsonObject> discoverServices = new ArrayList<>();
    private final List<JsonObject> releases = new ArrayList<>();          // client versions, oldest first
    private final Map<String, byte[]> downloads = new HashMap<>();        // path -> file served there
    private final List<JsonObject> products = new ArrayList<>();          // the shop's data packages
    private final Map<String, List<String>> orders = new HashMap<>();     // number -> product ids ordered
    private final List<String> freeflowNumbers = new ArrayList<>();      // numbers with free flow on
    private boolean ordersPaid;                                            // set only by tests
    private final Map<String, List<JsonObject>> webContacts = new HashMap<>(); // number -> address book
    private final Map<String, String> aliases = new HashMap<>();          // alias -> number
    private final Map<String, JsonObject> notices = new HashMap<>();      // number -> notice subscription
    private final Map<String, long[]> freeTraffic = new HashMap<>();      // number -> {used MB, total MB} of its free-flow package
    private final Map<String, String> cloudTokens = new HashMap<>();      // cloud drive token -> number
    private final Map<String, String> googleCodes = new HashMap<>();      // sign-in code or refresh token -> Google address
    private final Map<String, String> googleTokens = new HashMap<>();     // Google access token -> address

    private BackendServer(int port) throws IOException {
        settings.put("LoacluseTime", "20");
        settings.put("isUseLocalMailSetting", "true");
        settings.put("isUsePushWithoutPhone", "false");
        settings.put("isConnectWithoutPhone", "false");
        settings.put("markUploadTime", "1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on the port (0: any free port) of 127.0.0.1.
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("back end on " + backend.address());
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Routes /wodav/ to the cloud address book (radicale on the port of 127.0.0.1): a request whose
     * basic authentication names an account and gives a live access token of it goes on as that
     * user, whose default address book is made on the first request that reaches radicale.
     */
    public void routeDav(int port) {
        // each request to radicale goes through a client of its own: radicale answers in HTTP/1.0 and
        // closes the connection, which a shared client would pool and sometimes send the next request on
        Set<String> provisioned = Collections.synchronizedSet(new HashSet<>());
        server.createContext("/wodav/", exchange -> {
            String user = davUser(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            HttpResponse<byte[]> response = null;
            if (user != null) {
                String root = "http://127.0.0.1:" + port + "/";
                try {
                    if (!provisioned.contains(user)) {
                        HttpClient.newHttpClient().send(davRequest(root + URLEncoder.encode(user, StandardCharsets.UTF_8) + "/contacts/", user)
                                .method("MKCOL", HttpRequest.BodyPublishers.ofString(
                                        "<?xml version=\"1.0\"?><mkcol xmlns=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:carddav\"><set><prop>"
                                        + "<resourcetype><collection/><C:addressbook/></resourcetype><displayname>Contacts</displayname>"
                                        + "</prop></set></mkcol>")).build(), HttpResponse.BodyHandlers.discarding());
                        provisioned.add(user);
                    }
                    String query = exchange.getRequestURI().getRawQuery();
                    HttpRequest.Builder forward = davRequest(root
                            + exchange.getRequestURI().getRawPath().substring("/wodav/".length())
                            + (query == null ? "" : "?" + query), user)
                            .method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
                    for (String header : new String[]{"Content-Type", "Depth", "If-Match", "If-None-Match"}) {
                        String value = exchange.getRequestHeaders().getFirst(header);
                        if (value != null) forward.header(header, value);
                    }
                    response = HttpClient.newHttpClient().send(forward.build(), HttpResponse.BodyHandlers.ofByteArray());
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            if (response == null) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"wodav\"");
                exchange.sendResponseHeaders(401, -1);
            } else {
                for (String header : new String[]{"Content-Type", "ETag", "DAV"}) {
                    response.headers().firstValue(header).ifPresent(v -> exchange.getResponseHeaders().set(header, v));
                }
                exchange.sendResponseHeaders(response.statusCode(), response.body().length == 0 ? -1 : response.body().length);
                exchange.getResponseBody().write(response.body());
            }
            exchange.close();
        });
    }

    private static HttpRequest.Builder davRequest(String url, String user) {
        return HttpRequest.newBuilder(URI.create(url))
                .header("X-Remote-User", user).header("X-Script-Name", "/wodav");
    }

    /** The account of basic credentials "account:access token" when the token is its; else null. */
    private synchronized String davUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        String number = colon < 0 ? null : tokenNumber(credentials.substring(colon + 1));
        return number != null && number.equals(user(credentials.substring(0, colon))) ? credentials.substring(0, colon) : null;
    }

    /** The HTTP server, for the other stand-ins that share its port. */
    public HttpServer http() {
        return server;
    }

    /**
     * host:port, the value for womail.servers.
     */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- state, for tests and the start command ----

    public synchronized void addAccount(String account, String password) {
        passwords.put(account, password == null ? "" : password);
    }

    public synchronized String password(String account) {
        return passwords.get(account);
    }

    /**
     * Told of each access token issued, with its account, so that a test's mail server can take
     * the token as the account's password.
     */
    public static void onToken(BiConsumer<String, String> listener) {
        tokenListener = listener;
    }

    public synchronized void addSim(String imsi, String number) {
        sims.put(imsi, number);
    }

    public synchronized String lastVerifyCode(String number) {
        return codes.get(number);
    }

    /**
     * The token reply of a login of the account, as the token endpoint gives it.
     */
    public synchronized String tokenReply(String account) {
        return issueTokens(account).toString();
    }

    public synchronized void setFlow(String number, long usedMb, long totalMb) {
        flows.put(number, new long[]{usedMb, totalMb});
    }

    public synchronized void addMarketSender(String address) {
        marketSenders.add(address);
        marketModified = System.currentTimeMillis();
    }

    public synchronized List<String> blacklist(String number) {
        return new ArrayList<>(blacklists.getOrDefault(number, Collections.emptyList()));
    }

    /**
     * The mailboxes collected into the number's account.
     */
    public synchronized List<String> collectedMailboxes(String number) {
        return new ArrayList<>(proxies.getOrDefault(number, Collections.emptyMap()).keySet());
    }

    /**
     * An entry of the discover page: an ad (ad true) or a service, opening url.
     */
    public synchronized void addDiscoverItem(boolean ad, String name, String url) {
        JsonObject item = new JsonObject();
        String prefix = ad ? "ad" : "service";
        List<JsonObject> list = ad ? discoverAds : discoverServices;
        item.addProperty(prefix + "Name", name);
        item.addProperty(prefix + "Url", url);
        item.addProperty(prefix + "Pid", String.valueOf(list.size() + 1));
        item.addProperty(prefix + "Type", "1");
        list.add(item);
    }

    /**
     * A client version that can be downloaded from url; forced when the older ones must update.
     */
    public synchronized void addRelease(String version, String description, String url, boolean forced) {
        JsonObject release = new JsonObject();
        release.addProperty("version_number", version);
        release.addProperty("version_info_description", description);
        release.addProperty("info_connect_downloadurl", url);
        release.addProperty("current_update_type", forced ? "1" : "0");
        release.addProperty("version_info_updatetype", forced ? "1" : "0");
        releases.add(release);
    }

    /**
     * A file served at the path, such as a release's APK that the release's url names.
     */
    public synchronized void addDownload(String path, byte[] file) {
        downloads.put(path, file);
    }

    /**
     * A data package of the shop, for every number (effect type 1: at once, 2: next month).
     */
    public synchronized void addProduct(String id, String name, String price, String effectType) {
        JsonObject product = new JsonObject();
        product.addProperty("PRODUCT_ID", id);
        product.addProperty("PRODUCT_NAME", name);
        product.addProperty("PRODUCT_PRICE", price);
        product.addProperty("ACTIVITY_ID", ORDER_ACTIVITY);
        product.addProperty("CHANNEL_CODE", "womail");
        product.addProperty("EFFECT_TYPE", effectType);
        products.add(product);
    }

    /**
     * The ids of the packages the number ordered.
     */
    public synchronized List<String> orders(String number) {
        return new ArrayList<>(orders.getOrDefault(number, Collections.emptyList()));
    }

    public synchronized boolean freeflowOn(String number) {
        return freeflowNumbers.contains(number);
    }

    /** Whether the shop's orders are paid: false unless a test's code pays them. */
    public synchronized void setOrdersPaid(boolean paid) {
        ordersPaid = paid;
    }

    /** A contact of the number's web address book. */
    public synchronized void addWebContact(String number, String nickname, String address) {
        List<JsonObject> book = webContacts.computeIfAbsent(number, k -> new ArrayList<>());
        JsonObject contact = new JsonObject();
        contact.addProperty("cid", String.valueOf(book.size() + 1));
        contact.addProperty("nickname", nickname);
        contact.addProperty("address", address);
        book.add(contact);
    }

    /** The alias (the name before @wo.cn) of the number, as its alias page sets it. */
    public synchronized void setAlias(String number, String alias) {
        aliases.values().remove(number);
        aliases.put(alias, number);
    }

    /** The number's notice subscription as the client sent it, or null. */
    public synchronized String notice(String number) {
        JsonObject notice = notices.get(number);
        return notice == null ? null : notice.toString();
    }

    /** The number's free-flow package: used and total MB. */
    public synchronized void setFreeTraffic(String number, long usedMb, long totalMb) {
        freeTraffic.put(number, new long[]{usedMb, totalMb});
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                reply = route(request);
            }
        } catch (RuntimeException e) {
            reply = json(400, result("9999", "bad request: " + e.getMessage()));
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(Request r) {
        String path = r.path;
        if (path.endsWith("/client-setting.json")) return clientSettings();
        if (path.endsWith("/ssogw/start.jsp")) return log(startLogs, r, "start");
        if (path.endsWith("/ssogw/systemLogUtil.jsp")) return log(systemLogs, r, "system");
        if (path.endsWith("/oauth/token")) return token(r);
        if (path.endsWith("/oauth/validateToken")) return validateToken(r);
        if (path.endsWith("/user/sendSmsLoginCode")) return sendSmsLoginCode(r);
        if (path.endsWith("/rest/market/markMailList")) return marketMailList();
        if (path.endsWith("/news/list")) return newsList(r);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/rest/blacklist/")) return blacklist(r, name);
        if (path.endsWith("/rest/client/uablist")) return webAddressBook(r);
        if (path.endsWith("/rest/aliasSearch/aliasSearchList")) return aliasSearch(r);
        if (path.endsWith("/rest/activity/subscribeNotice")) return subscribeNotice(r);
        if (path.endsWith("/wap/aliasOfClient/tsIndex.wo") || path.endsWith("/wap/setting/tsmodifypassword.wo")) return accountPage(r);
        if (path.endsWith("/orderEngine/buytraffic/querytraffic.u")) return trafficOrders(r);
        if (path.endsWith("/orderEngine/buytraffic/queryfreetraffic.u")) return freeTrafficLeft(r);
        if (path.endsWith("/subscribe/userBillUrl.html")) return billAddress(r);
        if (path.endsWith("/subscribe/bill.html")) return bill(r);
        if (path.endsWith("/authorization/client_credentials_mail_wap")) return cloudLogin(r);
        if (path.endsWith("/webclient/storage/thirdLogin.action")) return cloudDrive(r);
        if (path.startsWith("/o/oauth2/") || path.startsWith("/oauth2/")) return google(r, name);
        if (path.endsWith("/aiwmServPortal/version.json")) return latestVersion();
        if (path.endsWith("/rest/clientVersion/clientVersionList")) return clientVersions();
        if (path.endsWith("/rest/ad/getAppBootAd2")) return bootAd();
        if (path.endsWith("/rest/ad/getAppBootAd")) return startAnimation();
        if (path.endsWith("/ad/startAnimation.png")) return startAnimationImage();
        if (downloads.containsKey(path)) return new Reply(200, "application/vnd.android.package-archive", downloads.get(path));
        if (path.contains("/ewo/server/product/")) return shop(r, name);
        if (path.contains("/rest/client/")) {
            JsonObject in = r.json();
            switch (name) {
                case "getmobileinfobyimsi": return mobileInfo(in);
                case "ifregistered": return ifRegistered(in);
                case "register": return register(in);
                case "getVerifyCode": return verifyCode(in, "getVerifyCodeResult");
                case "sendSMSVerifyCode": return verifyCode(in, null);
                case "checkVerifyCodeAndReg": return checkCodeAndRegister(in);
                case "resetPassword": return resetPassword(in);
                case "guestSubscribe": return guestSubscribe(in);
                case "checkFlowPath": return checkFlow(in);
                case "addBatchProxy": return addProxies(in);
                case "addProxy": return addProxy(in);
                case "queryproxyanddelall": return deleteProxy(in);
                case "proxymailquery2": return queryProxies(r, in);
                case "getAdAndSerInfo": return discover();
                case "getVerifyCodeEx": return verifyCode(in, null);
                case "checkSMSVerifyCodeEx": return checkFreeflowCode(in);
                case "GetPhoneNum": return phoneOfAlias(in);
                case "bind": return bindPush(in);
                case "unbindbymdn": return unbindPush(in);
                default: break;
            }
        }
        return json(404, result("404", "no such endpoint: " + path));
    }

    // ---- the in-house push: the push client that each number is bound to ----

    private final Map<String, String> pushClients = new HashMap<>(); // number -> push client id

    /** The push client id that the number is bound to; null for none. */
    public synchronized String pushClient(String number) {
        return pushClients.get(number);
    }

    private synchronized Reply bindPush(JsonObject in) {
        String number = decode(string(in, "mdn"));
        String clientId = string(in, "clientId");
        if (number == null || clientId == null || clientId.isEmpty()) return json(200, result("1", "no number or client id"));
        pushClients.put(number, clientId);
        return json(200, result("0", "bound"));
    }

    /** phoneNum: the number, or its address. */
    private synchronized Reply unbindPush(JsonObject in) {
        String number = decode(string(in, "phoneNum"));
        if (number == null) return json(200, result("1", "no number"));
        boolean bound = pushClients.remove(number.split("@")[0]) != null;
        return json(200, result(bound ? "0" : "1", bound ? "unbound" : "not bound"));
    }

    // ---- news of the legacy news pages (the news server) ----

    private final Map<String, List<JsonObject>> news = new HashMap<>(); // column -> articles

    /** An article of the news column, published now; pictures are addresses with "@" between two. */
    public synchronized void addNews(String column, String title, String html, String pictures) {
        JsonObject article = new JsonObject();
        article.addProperty("title", title);
        article.addProperty("publicDate", System.currentTimeMillis());
        article.addProperty("contentEncoded", html);
        article.addProperty("multiplePic", pictures);
        news.computeIfAbsent(column, c -> new ArrayList<>()).add(0, article);
    }

    /** The column's articles, newest first. */
    private Reply newsList(Request r) {
        String column = r.params().get("column");
        JsonObject out = new JsonObject();
        out.addProperty("column", column);
        JsonArray articles = new JsonArray();
        for (JsonObject article : news.getOrDefault(column, Collections.emptyList())) articles.add(article);
        out.add("news", articles);
        return json(200, out);
    }

    // ---- boot advertisement and start animation ----

    private String bootAdLink;
    private byte[] startAnimation;

    /** The page the boot advertisement opens; null for none. */
    public synchronized void setBootAd(String link) {
        bootAdLink = link;
    }

    /** The start animation's picture (PNG); null for none. */
    public synchronized void setStartAnimation(byte[] png) {
        startAnimation = png;
    }

    /** No ad is an answer without a body: the app reads an ad from any reply that it parses. */
    private Reply bootAd() {
        if (bootAdLink == null) return new Reply(200, "application/json;charset=UTF-8", "");
        JsonObject out = result("0", "ok");
        out.addProperty("link", bootAdLink);
        return json(200, out);
    }

    /** The picture's address changes with the picture, so the app fetches a new one once. */
    private Reply startAnimation() {
        JsonObject out = new JsonObject();
        out.addProperty("url", startAnimation == null ? ""
                : "http://" + address() + "/aiwmServPortal/ad/startAnimation.png?v="
                + Integer.toHexString(java.util.Arrays.hashCode(startAnimation)));
        return json(200, out);
    }

    private Reply startAnimationImage() {
        if (startAnimation == null) return json(404, result("404", "no start animation"));
        return new Reply(200, "image/png", startAnimation);
    }

    private Reply marketMailList() {
        JsonObject out = result("0", "ok");
        JsonArray senders = new JsonArray();
        for (String sender : marketSenders) senders.add(sender);
        out.add("adMailLists", senders);
        out.addProperty("motify_time", String.valueOf(marketModified));
        return json(200, out);
    }

    private Reply clientSettings() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : settings.entrySet()) out.addProperty(e.getKey(), e.getValue());
        return json(200, out);
    }

    private Reply log(List<String> logs, Request r, String kind) {
        String info = r.params().get("logInfo");
        if (info == null || info.isEmpty()) {
            return new Reply(400, "text/html", "<html><body><font color='red'>no logInfo</font></body></html>");
        }
        logs.add(info);
        return new Reply(200, "text/html",
                "<html><body><font color='red'>" + kind + " log " + logs.size() + " saved</font></body></html>");
    }

    // ---- portal ----

    private Reply mobileInfo(JsonObject in) {
        String imsi = string(in, "imsi");
        if (imsi != null && imsi.endsWith("-")) imsi = imsi.substring(0, imsi.length() - 1);
        String number = sims.get(decode(imsi));
        JsonObject out = result(number == null ? "1" : "0", number == null ? "unknown imsi" : "ok");
        if (number != null) out.addProperty("mdn", number);
        return json(200, out);
    }

    private Reply ifRegistered(JsonObject in) {
        String number = decode(string(in, "mdn"));
        JsonObject out = new JsonObject();
        out.addProperty("ifRegisteredCode", passwords.containsKey(number) ? "0" : "1021");
        if (passwords.containsKey(number)) out.addProperty("mbid", number);
        return json(200, out);
    }

    private Reply register(JsonObject in) {
        String number = decode(string(in, "phoneNum"));
        JsonObject out = new JsonObject();
        if (passwords.containsKey(number)) {
            out.addProperty("registerCode", "7411");
        } else {
            passwords.put(number, "");
            String imsi = string(in, "imsi");
            if (imsi != null) sims.put(imsi, number);
            out.addProperty("registerCode", "0");
        }
        return json(200, out);
    }

    /**
     * Sends a code to a number of the operator, at most CODES_PER_DAY a day; resultField, when
     * given, repeats the code of the result under that name.
     */
    private Reply verifyCode(JsonObject in, String resultField) {
        String number = decode(string(in, "phoneNum"));
        String code = !isUnicom(number) ? "2015" : sendCode(number) == null ? "2016" : "0";
        JsonObject out = result(code, "0".equals(code) ? "code sent" : "no code sent");
        if (resultField != null) out.addProperty(resultField, code);
        return json(200, out);
    }

    private Reply checkCodeAndRegister(JsonObject in) {
        String number = decode(string(in, "phoneNum"));
        String code;
        if (!useCode(number, string(in, "verifyCode"))) {
            code = "2018";
        } else if (passwords.containsKey(number)) {
            code = "7411";
        } else {
            passwords.put(number, decode(string(in, "passWd")));
            code = "0";
        }
        JsonObject out = result(code, "0".equals(code) ? "registered" : "not registered");
        out.addProperty("registerCode", code);
        out.addProperty("checkVerifyCodeResult", "2018".equals(code) ? "2018" : "0");
        return json(200, out);
    }

    private Reply resetPassword(JsonObject in) {
        String number = decode(string(in, "phoneNum"));
        String code;
        if (!passwords.containsKey(number)) {
            code = "1014";
        } else if (!useCode(number, string(in, "SMSVerifyCode"))) {
            code = "2018";
        } else {
            passwords.put(number, decode(string(in, "newPassword")));
            code = "0";
        }
        return json(200, result(code, "0".equals(code) ? "password reset" : "password kept"));
    }

    /**
     * The device's guest account, made on its first request; name and password go back encrypted.
     */
    private Reply guestSubscribe(JsonObject in) {
        String imsi = decode(string(in, "imsi"));
        if (imsi == null || imsi.isEmpty()) return json(200, result("1", "no imsi"));
        String account = guests.get(imsi);
        if (account == null) {
            account = "guest" + imsi.substring(Math.max(0, imsi.length() - 8));
            guests.put(imsi, account);
            passwords.put(account, newSecret(8));
        }
        JsonObject out = result("0", "ok");
        out.addProperty("username", CryptoUtil.encrypt(DEVICE_KEY, account + "@wo.cn"));
        out.addProperty("password", CryptoUtil.encrypt(DEVICE_KEY, passwords.get(account)));
        return json(200, out);
    }

    private Reply checkFlow(JsonObject in) {
        String number = decode(string(in, "phoneNum"));
        long[] flow = flows.get(number);
        JsonObject out = new JsonObject();
        if (flow == null) {
            out.addProperty("res_code", "1");
            return json(200, out);
        }
        out.addProperty("res_code", "0");
        JsonObject month = new JsonObject();
        month.addProperty("usedflow", String.valueOf(flow[0]));
        month.addProperty("totalflow", String.valueOf(flow[1]));
        out.add("res_desc", month);
        return json(200, out);
    }

    // ---- token server ----

    private Reply token(Request r) {
        Map<String, String> p = r.params();
        if (!signed(r, p)) return tokenError(401, "10001", "bad signature");
        String grant = p.get("grant_type");
        String account;
        if ("password".equals(grant)) {
            account = p.get("username");
            String password = passwords.get(account);
            if (password == null) return tokenError(400, "40006", "not registered");
            if (password.isEmpty() || !password.equals(p.get("password"))) {
                return tokenError(400, "10008", "wrong user name or password");
            }
        } else if ("sms_code".equals(grant)) {
            account = p.get("mdn");
            if (!useCode(account, p.get("code"))) return tokenError(400, "10003", "wrong verify code");
            if (!passwords.containsKey(account)) {
                if (!"true".equals(p.get("autoRegister"))) return tokenError(400, "40006", "not registered");
                passwords.put(account, "");
            }
        } else if ("refresh_token".equals(grant)) {
            account = refreshTokens.remove(p.get("refresh_token"));
            if (account == null) return tokenError(400, "40002", "invalid refresh token");
        } else {
            return tokenError(400, "40000", "unsupported grant_type");
        }
        return json(200, issueTokens(account));
    }

    /**
     * New access and refresh tokens of the account, as the token endpoint answers them.
     */
    private JsonObject issueTokens(String account) {
        String access = "T_" + newSecret(32);
        String refresh = newSecret(32);
        accessTokens.put(access, new String[]{account, String.valueOf(System.currentTimeMillis() + TOKEN_LIFE_S * 1000L)});
        refreshTokens.put(refresh, account);
        BiConsumer<String, String> listener = tokenListener;
        if (listener != null) listener.accept(account, access);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        out.addProperty("expires_in", TOKEN_LIFE_S);
        out.addProperty("user_id", account);
        return out;
    }

    private Reply validateToken(Request r) {
        Map<String, String> p = r.params();
        if (!signed(r, p)) return tokenError(401, "10001", "bad signature");
        String[] token = accessTokens.get(p.get("access_token"));
        long left = token == null ? 0 : (Long.parseLong(token[1]) - System.currentTimeMillis()) / 1000;
        if (left <= 0) return tokenError(400, "40003", "invalid access token");
        JsonObject out = new JsonObject();
        out.addProperty("user_id", token[0]);
        out.addProperty("expires_in", left);
        return json(200, out);
    }

    private Reply sendSmsLoginCode(Request r) {
        Map<String, String> p = r.params();
        if (!signed(r, p)) return tokenError(401, "10001", "bad signature");
        String number = p.get("mdn");
        if (number == null || !number.matches("1\\d{10}")) return tokenError(400, "10002", "bad number");
        List<Long> times = codeTimes.get(number);
        if (times != null && !times.isEmpty()
                && System.currentTimeMillis() - times.get(times.size() - 1) < CODE_INTERVAL_MS) {
            return tokenError(400, "10006", "too frequent");
        }
        if (sendCode(number) == null) return tokenError(400, "10007", "too many codes today");
        return json(200, result("0", "code sent"));
    }

    /**
     * Authorization is "client id:signature" of the parameters and the timestamp header, sorted
     * by name, as RequestUtil builds it.
     */
    private boolean signed(Request r, Map<String, String> params) {
        String authorization = r.header("Authorization");
        String timestamp = r.header("timestamp");
        if (authorization == null || timestamp == null || authorization.indexOf(':') < 0) return false;
        TreeMap<String, String> all = new TreeMap<>(params);
        all.put("timestamp", timestamp);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return CryptoUtil.sign(text.toString()).equals(authorization.substring(authorization.indexOf(':') + 1));
    }

    // ---- blacklist, collected mailboxes, discover, versions ----

    /**
     * The account of a live access token, or null.
     */
    private String tokenAccount(String token) {
        String[] t = token == null ? null : accessTokens.get(token);
        return t == null || Long.parseLong(t[1]) < System.currentTimeMillis() ? null : t[0];
    }

    private Reply blacklist(Request r, String action) {
        Map<String, String> params = r.params();
        String account = tokenAccount(params.get("access_token"));
        String mdn = params.get("mdn");
        // the client appends the encrypted number unescaped, so a '+' arrives as a space
        String number = mdn == null ? null : decode(mdn.replace(' ', '+'));
        if (account == null || number == null || !user(account).equals(number)) return json(200, result("10001", "token invalid"));
        List<String> list = blacklists.computeIfAbsent(number, k -> new ArrayList<>());
        if (!action.equals("query")) {
            JsonElement addresses = r.json().get("list");
            if (addresses == null || !addresses.isJsonArray()) return json(200, result("9999", "no list"));
            for (JsonElement e : addresses.getAsJsonArray()) {
                String address = e.getAsString();
                if (action.equals("add") && !list.contains(address)) list.add(address);
                if (action.equals("delete")) list.remove(address);
            }
        }
        JsonObject out = result("0000", "ok");
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        for (String address : list) data.add(address);
        out.add("res_data", data);
        return json(200, out);
    }

    private static String user(String address) {
        int at = address.indexOf('@');
        return at < 0 ? address : address.substring(0, at);
    }

    private Reply addProxies(JsonObject in) {
        if (!in.has("batchPhoneNum") || in.getAsJsonArray("batchPhoneNum").size() == 0) {
            return json(200, result("9999", "no phone number"));
        }
        for (JsonElement phone : in.getAsJsonArray("batchPhoneNum")) {
            Map<String, JsonObject> mailboxes = proxies.computeIfAbsent(
                    decode(string(phone.getAsJsonObject(), "phoneNum")), k -> new java.util.LinkedHashMap<>());
            for (JsonElement m : in.getAsJsonArray("batchProxyMail")) {
                JsonObject mail = m.getAsJsonObject().deepCopy();
                mail.addProperty("popUser", decode(string(mail, "popUser")));
                mail.addProperty("popPassword", decode(string(mail, "popPassword")));
                mailboxes.put(string(mail, "popUser"), mail);
            }
        }
        return json(200, result("0", "ok"));
    }

    /** One mailbox collected into the number's account, its fields plain as the setup screen sends them. */
    private Reply addProxy(JsonObject in) {
        String number = string(in, "phoneNum"), mailbox = string(in, "popUser");
        if (number == null || mailbox == null) return json(200, result("9999", "no phone number or mailbox"));
        proxies.computeIfAbsent(number, k -> new java.util.LinkedHashMap<>()).put(mailbox, in.deepCopy());
        return json(200, result("0", "ok"));
    }

    private Reply deleteProxy(JsonObject in) {
        String mailbox = decode(string(in, "proxyMail"));
        boolean removed = false;
        if (in.has("phoneNum")) {
            for (JsonElement phone : in.getAsJsonArray("phoneNum")) {
                Map<String, JsonObject> mailboxes = proxies.get(user(decode(phone.getAsString())));
                removed |= mailboxes != null && mailboxes.remove(mailbox) != null;
            }
        }
        return json(200, removed ? result("0", "ok") : result("1", "not collected"));
    }

    private Reply queryProxies(Request r, JsonObject in) {
        String account = tokenAccount(r.params().get("access_token"));
        String number = decode(string(in, "phoneNum"));
        if (account == null || !user(account).equals(number)) return json(200, result("10001", "token invalid"));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonObject mail : proxies.getOrDefault(number, Collections.emptyMap()).values()) {
            JsonObject out = mail.deepCopy();
            out.addProperty("popUser", CryptoUtil.encrypt(PROXY_REPLY_KEY, string(mail, "popUser")));
            out.addProperty("popPassword", CryptoUtil.encrypt(PROXY_REPLY_KEY, string(mail, "popPassword")));
            out.addProperty("phoneNum", number);
            list.add(out);
        }
        JsonObject out = result("0", "ok");
        out.add("popmail", list);
        return json(200, out);
    }

    private Reply discover() {
        JsonObject out = result("0000", "ok");
        JsonObject ads = new JsonObject();
        ads.addProperty("type", "ad");
        com.google.gson.JsonArray adList = new com.google.gson.JsonArray();
        discoverAds.forEach(adList::add);
        ads.add("adList", adList);
        JsonObject services = new JsonObject();
        services.addProperty("type", "service");
        com.google.gson.JsonArray serviceList = new com.google.gson.JsonArray();
        discoverServices.forEach(serviceList::add);
        services.add("serviceList", serviceList);
        out.add("ad_content", ads);
        out.add("service_content", services);
        return json(200, out);
    }

    private Reply checkFreeflowCode(JsonObject in) {
        String number = decode(string(in, "phoneNum"));
        if (!useCode(number, string(in, "SMSVerifyCode"))) return json(200, result("2018", "wrong verify code"));
        if (!freeflowNumbers.contains(number)) freeflowNumbers.add(number);
        return json(200, result("0", "free flow on"));
    }

    /**
     * The shop (jsonp endpoints, answered as JSON): package lists, a code sent to the number, and
     * an order signed with the order key and paid by that code.
     */
    private Reply shop(Request r, String action) {
        Map<String, String> p = r.params();
        String phone = p.get("phoneNum");
        String number = phone == null ? null : user(phone);
        JsonObject out = new JsonObject();
        out.addProperty("status", "0000");
        switch (action) {
            case "getProductListInMobileByMobile.jsonp":
            case "getProductListInMobile.jsonp": {
                JsonObject data = new JsonObject();
                data.addProperty("areaDesc", number == null ? "" : number.substring(0, 3));
                JsonArray list = new JsonArray();
                for (JsonObject product : products) {
                    if (string(product, "ACTIVITY_ID").equals(p.get("activityId"))) list.add(product);
                }
                data.add("list", list);
                out.add("data", data);
                return json(200, out);
            }
            case "getRandomNum.jsonp":
                if (number == null || sendCode(number) == null) out.addProperty("status", "2016");
                return json(200, out);
            case "orderProductByToken.jsonp": {
                String[] fields = {"seqId", "productId", "activityId", "phoneNum", "channelCode", "effectType", "pcode", "bigActivityType"};
                StringBuilder signed = new StringBuilder(ORDER_KEY);
                for (String field : fields) signed.append(p.get(field));
                if (!com.lordavex.wo_key.WoMd5.encode(signed.toString()).equals(p.get("token"))) {
                    out.addProperty("status", "1001");
                    out.addProperty("desc", "bad token");
                } else if (!useCode(number, p.get("pcode"))) {
                    out.addProperty("status", "1002");
                    out.addProperty("desc", "wrong verify code");
                } else if (!ordersPaid) {
                    out.addProperty("status", "1003");
                    out.addProperty("desc", "order not paid");
                } else {
                    orders.computeIfAbsent(number, k -> new ArrayList<>()).add(p.get("productId"));
                    out.addProperty("desc", "ordered");
                }
                return json(200, out);
            }
            default:
                return json(404, result("404", "no such endpoint: " + r.path));
        }
    }

    /** The number of a live access token, issued for the number or its address; null else. */
    private String tokenNumber(String token) {
        String account = tokenAccount(token);
        return account == null ? null : user(account);
    }

    private Reply webAddressBook(Request r) {
        String number = tokenNumber(r.params().get("access_token"));
        if (number == null) return json(200, result("10001", "token invalid"));
        JsonObject out = result("0", "ok");
        JsonArray list = new JsonArray();
        webContacts.getOrDefault(number, Collections.emptyList()).forEach(list::add);
        out.add("addresslist", list);
        return json(200, out);
    }

    /** The number of an own-domain address: its name, or the number whose alias it is. */
    private String numberOf(String address) {
        String name = user(address);
        return aliases.getOrDefault(name, name.matches("1\\d{10}") ? name : null);
    }

    private Reply phoneOfAlias(JsonObject in) {
        String number = numberOf(decode(string(in, "nickname")));
        JsonObject out = result(number == null ? "1" : "0000", number == null ? "no such address" : "ok");
        if (number != null) out.addProperty("phoneNum", number);
        return json(200, out);
    }

    /** The account's addresses: its number (type 0) and its alias (type 1), encrypted. */
    private Reply aliasSearch(Request r) {
        String number = tokenNumber(r.params().get("access_token"));
        if (number == null || !number.equals(numberOf(decode(string(r.json(), "phoneNumOrAlias"))))) {
            return json(401, result("10001", "token invalid"));
        }
        JsonArray all = new JsonArray();
        JsonObject own = new JsonObject();
        own.addProperty("accountType", "0");
        own.addProperty("name", CryptoUtil.encrypt("aiwmMobile", number));
        all.add(own);
        for (Map.Entry<String, String> alias : aliases.entrySet()) {
            if (!alias.getValue().equals(number)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("accountType", "1");
            entry.addProperty("name", CryptoUtil.encrypt("aiwmMobile", alias.getKey()));
            all.add(entry);
        }
        JsonObject out = result("0", "ok");
        out.add("userAllinfo", all);
        return json(200, out);
    }

    private Reply subscribeNotice(Request r) {
        String number = tokenNumber(r.params().get("access_token"));
        if (number == null) return json(200, result("10001", "token invalid"));
        notices.put(number, r.json());
        return json(200, result("0", "subscribed"));
    }

    /**
     * The alias page and the password page of the token's account: a form that sets the alias, or
     * changes the password given the old one.
     */
    private Reply accountPage(Request r) {
        Map<String, String> p = r.params();
        String number = tokenNumber(p.get("access_token"));
        if (number == null) return new Reply(401, "text/html", "<html><body>please log in</body></html>");
        boolean aliasPage = r.path.endsWith("tsIndex.wo");
        String said = "";
        if (aliasPage && p.containsKey("alias")) {
            setAlias(number, p.get("alias"));
            said = "alias set";
        } else if (!aliasPage && p.containsKey("newPassword")) {
            boolean known = p.getOrDefault("oldPassword", "").equals(passwords.get(number));
            if (known) passwords.put(number, p.get("newPassword"));
            said = known ? "password changed" : "wrong password";
        }
        String alias = null;
        for (Map.Entry<String, String> e : aliases.entrySet()) if (e.getValue().equals(number)) alias = e.getKey();
        String form = aliasPage
                ? "alias of " + number + ": " + (alias == null ? "none" : alias) + "<input name='alias'>"
                : "password of " + number + "<input type='password' name='oldPassword'><input type='password' name='newPassword'>";
        return new Reply(200, "text/html;charset=UTF-8", "<html><body><p>" + said + "</p><form method='post' action='"
                + r.path + "?access_token=" + p.get("access_token") + "'>" + form + "<input type='submit'></form></body></html>");
    }

    /** The free-flow package's order: "0" when the number holds one, "1" when it holds none. */
    private Reply trafficOrders(Request r) {
        String number = decode(r.params().get("mobile"));
        JsonObject data = new JsonObject();
        data.addProperty("order_status", freeTraffic.containsKey(number) ? "0" : "1");
        JsonObject out = new JsonObject();
        out.add("data", data);
        return json(200, out);
    }

    /** What is left of the number's free-flow package this month, in KB. */
    private Reply freeTrafficLeft(Request r) {
        long[] traffic = freeTraffic.get(decode(r.params().get("mobile")));
        JsonObject data = new JsonObject();
        if (traffic == null) {
            data.addProperty("entityList", "no free-flow package");
        } else {
            JsonObject free = new JsonObject();
            free.addProperty("FEE_POLICY_ID", "5998272");
            free.addProperty("X_CANUSE_VALUE", String.valueOf((traffic[1] - traffic[0]) * 1024));
            JsonArray list = new JsonArray();
            list.add(free);
            data.add("entityList", list);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return json(200, out);
    }

    /** The address of the token's account's bill page. */
    private Reply billAddress(Request r) {
        String number = tokenNumber(r.params().get("access_token"));
        JsonObject out = new JsonObject();
        out.addProperty("code", number == null ? "1" : "0");
        if (number != null) out.addProperty("url", "http://" + address() + "/subscribe/bill.html?mobile=" + number);
        return json(200, out);
    }

    /** The number's bill: the packages it ordered, their prices, and its data used this month. */
    private Reply bill(Request r) {
        String number = r.params().get("mobile");
        StringBuilder page = new StringBuilder("<html><body><h1>" + number + "</h1><ul>");
        for (String id : orders.getOrDefault(number, Collections.emptyList())) {
            for (JsonObject product : products) {
                if (string(product, "PRODUCT_ID").equals(id)) {
                    page.append("<li>").append(string(product, "PRODUCT_NAME")).append(": ").append(string(product, "PRODUCT_PRICE")).append("</li>");
                }
            }
        }
        long[] flow = flows.get(number);
        if (flow != null) page.append("<li>data: ").append(flow[0]).append(" of ").append(flow[1]).append(" MB</li>");
        return new Reply(200, "text/html;charset=UTF-8", page.append("</ul></body></html>").toString());
    }

    /** The cloud drive's login of a mail account: its access token (header logon) for a drive token. */
    private Reply cloudLogin(Request r) {
        String number = tokenNumber(r.header("logon"));
        if (number == null || !"client_credentials".equals(r.header("grant_type"))) return json(401, result("401", "not authorized"));
        String token = "C_" + newSecret(24);
        cloudTokens.put(token, number);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        return json(200, out);
    }

    private Reply cloudDrive(Request r) {
        String number = cloudTokens.get(r.params().get("token"));
        if (number == null) return new Reply(401, "text/html", "<html><body>not logged in</body></html>");
        return new Reply(200, "text/html;charset=UTF-8", "<html><body><h1>cloud drive of " + number + "</h1></body></html>");
    }

    /**
     * Google's sign-in, which is not rebuilt: the sign-in page asks for the Google address, the
     * approval page gives a code for it in its title, the token endpoint trades the code for tokens
     * and the user-info endpoint names the address of a token. Tokens go to the token listener.
     */
    private Reply google(Request r, String action) {
        Map<String, String> p = r.params();
        switch (action) {
            case "auth":
                return new Reply(200, "text/html;charset=UTF-8", "<html><head><title>Sign in</title></head><body>"
                        + "<form action='/o/oauth2/approval'><input type='hidden' name='as' value='" + p.get("client_id")
                        + "'><input name='email'><input type='submit'></form></body></html>");
            case "approval": {
                String email = p.get("email");
                if (email == null || !email.contains("@")) return new Reply(400, "text/html", "<html><head><title>Error</title></head></html>");
                String code = newSecret(20);
                googleCodes.put(code, email);
                return new Reply(200, "text/html;charset=UTF-8", "<html><head><title>Success code=" + code + "</title></head></html>");
            }
            case "token": {
                String email = googleCodes.remove(p.containsKey("code") ? p.get("code") : p.get("refresh_token"));
                if (email == null) return tokenError(400, "invalid_grant", "bad code");
                String access = "ya29." + newSecret(32);
                String refresh = newSecret(32);
                googleTokens.put(access, email);
                googleCodes.put(refresh, email);
                BiConsumer<String, String> listener = tokenListener;
                if (listener != null) listener.accept(email, access);
                JsonObject out = new JsonObject();
                out.addProperty("access_token", access);
                out.addProperty("token_type", "Bearer");
                out.addProperty("expires_in", String.valueOf(TOKEN_LIFE_S));
                out.addProperty("refresh_token", refresh);
                return json(200, out);
            }
            case "userinfo": {
                String email = googleTokens.get(p.get("access_token"));
                if (email == null) return tokenError(401, "invalid_token", "bad token");
                JsonObject out = new JsonObject();
                out.addProperty("email", email);
                out.addProperty("verified_email", "true");
                return json(200, out);
            }
            default:
                return json(404, result("404", "no such endpoint: " + r.path));
        }
    }

    private Reply latestVersion() {
        if (releases.isEmpty()) return json(404, result("404", "no release"));
        JsonObject latest = releases.get(releases.size() - 1);
        JsonObject out = new JsonObject();
        out.addProperty("versionNum", string(latest, "version_number"));
        out.addProperty("versionDes", string(latest, "version_info_description"));
        out.addProperty("appurl", string(latest, "info_connect_downloadurl"));
        return json(200, out);
    }

    private Reply clientVersions() {
        JsonObject out = result("0", "ok");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        if (!releases.isEmpty()) list.add(releases.get(releases.size() - 1));
        out.add("listVersionInfo", list);
        return json(200, out);
    }

    // ---- helpers ----

    private boolean isUnicom(String number) {
        if (number == null || !number.matches("1\\d{10}")) return false;
        for (String prefix : UNICOM_PREFIXES) if (number.startsWith(prefix)) return true;
        return false;
    }

    /**
     * A new code for the number, or null when it had CODES_PER_DAY in the last day.
     */
    private String sendCode(String number) {
        long now = System.currentTimeMillis();
        List<Long> times = codeTimes.computeIfAbsent(number, k -> new ArrayList<>());
        times.removeIf(t -> now - t > DAY_MS);
        if (times.size() >= CODES_PER_DAY) return null;
        times.add(now);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(number, code);
        return code;
    }

    /**
     * True when the code is the last one sent to the number; a code serves once.
     */
    private boolean useCode(String number, String code) {
        if (number == null || code == null || !code.equals(codes.get(number))) return false;
        codes.remove(number);
        return true;
    }

    private String newSecret(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    /**
     * The plain text of a field the client encrypted under one of its keys.
     */
    static String decode(String value) {
        if (value == null) return null;
        for (String key : KEYS) {
            try {
                String plain = CryptoUtil.decrypt(key, value);
                // a wrong key may still end in valid padding: its text is not the client's
                if (plain.chars().allMatch(c -> c >= 0x20 && c != 0xFFFD)) return plain;
            } catch (IllegalArgumentException e) {
                // not this key
            }
        }
        throw new IllegalArgumentException("field not encrypted under a client key");
    }

    private static String string(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject result(String code, String desc) {
        JsonObject out = new JsonObject();
        out.addProperty("res_code", code);
        out.addProperty("res_desc", desc);
        return out;
    }

    private static Reply tokenError(int status, String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", message);
        return json(status, out);
    }

    private static Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json;charset=UTF-8", body.toString());
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Request {
        final String path;
        final String query;
        final String body;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                body = buf.toString("UTF-8");
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        /**
         * Query and form parameters; a JSON body gives its fields.
         */
        Map<String, String> params() {
            Map<String, String> params = new HashMap<>();
            parseForm(query, params);
            if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(body, params);
            }
            return Collections.unmodifiableMap(params);
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }
}
