/*
 * Stand-in for the game platform's server (sign-in, config, menu, updates, stats, upload, pay
 * page): a small HTTP server on 127.0.0.1, on a free port, that ApiEndpoints is pointed at through
 * the system property gbsdk.api.host. It checks each request's signature with the game's key,
 * keeps accounts, tokens, stats, uploads and orders in memory and answers
 * {"code","message","data"} as the SDK parses it. Accounts come only from requests: guests by
 * device, registered names, and WeChat codes issued by whoever plays WeChat (issueWeChatCode).
 * Its pay page reports unpaid unless paid is set.
 */
package com.dorsator.platform;

import com.dorsator.sdk.network.ApiEndpoints;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
    private static PlatformServer instance;

    public final String host;
    private final Map<String, String> gameKeys = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    /** Each signed request's parameters, with its path under "path". */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Each stats event's parameters. */
    public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

    // What the platform is set to answer.
    public volatile List<String> loginList;
    /** The next this many config requests fail with status 500. */
    public volatile int configFailures;
    public volatile String latestVersion;
    public volatile String force;
    public volatile boolean paid;
    /** Whether the config's view carries its margin array. */
    public volatile boolean viewMargin;

    static class Account {
        String uid, userName, password, token, device, openId;
    }

    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName, contentType;
        public byte[] data;
    }

    /** Starts the server once per process and registers the game's key with it. */
    public static synchronized PlatformServer start(String gameId, String gameKey) throws IOException {
        if (instance == null) {
            instance = new PlatformServer();
        }
        instance.gameKeys.put(gameId, gameKey);
        return instance;
    }

    private PlatformServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("gbsdk.api.host", host);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "platform-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        reset();
    }

    /** Forgets every account, code, event, upload and setting. */
    public void reset() {
        accounts.clear();
        weChatCodes.clear();
        requests.clear();
        stats.clear();
        uploads.clear();
        loginList = Arrays.asList("Guest", "GameBegin", "Wechat");
        configFailures = 0;
        latestVersion = "";
        force = "1";
        paid = false;
        viewMargin = true;
    }

    /** WeChat's side of an authorisation: a one-time code for the given WeChat user. */
    public String issueWeChatCode(String openId) {
        String code = "wx-" + UUID.randomUUID();
        weChatCodes.put(code, openId);
        return code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(ApiEndpoints.serviceUploadApi)) {
                send(exchange, "application/json", upload(exchange).toString(), null);
                return;
            }
            if (path.equals(ApiEndpoints.serviceConfigApi) && configFailures > 0) {
                configFailures--;
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!signed(q)) {
                send(exchange, "application/json", answer("0", "Bad signature", null).toString(), null);
                return;
            }
            q.put("path", path);
            requests.add(q);
            if (path.equals(ApiEndpoints.payHtmlPage)) {
                send(exchange, "text/html", payPage(q), null);
                return;
            }
            Account login = null;
            JSONObject reply;
            if (path.equals(ApiEndpoints.serviceConfigApi)) {
                reply = config(q);
            } else if (path.equals(ApiEndpoints.serviceInitApi)) {
                reply = menu(q);
            } else if (path.equals(ApiEndpoints.serviceUpdatesApi)) {
                reply = updates(q);
            } else if (path.equals(ApiEndpoints.statsApi)) {
                stats.add(q);
                reply = answer("1", "ok", new JSONObject());
            } else if (path.equals(ApiEndpoints.guestLoginApi)) {
                login = find(a -> a.device, q.get("deviceId"));
                if (login == null) {
                    login = create("Guest", q.get("deviceId"));
                    login.device = q.get("deviceId");
                }
                reply = null;
            } else if (path.equals(ApiEndpoints.signInApi)) {
                login = find(a -> a.userName, q.get("userName"));
                if (login == null || login.password == null || !login.password.equals(q.get("password"))) {
                    login = null;
                }
                reply = answer("0", "Wrong account or password", null);
            } else if (path.equals(ApiEndpoints.registerApi)) {
                if (q.get("userName") == null || find(a -> a.userName, q.get("userName")) != null) {
                    reply = answer("0", "The account already exists", null);
                } else {
                    login = create(q.get("userName"), null);
                    login.password = q.get("password");
                    reply = null;
                }
            } else if (path.equals(ApiEndpoints.weChatLoginApi)) {
                String openId = q.get("code") == null ? null : weChatCodes.remove(q.get("code"));
                if (openId != null) {
                    login = find(a -> a.openId, openId);
                    if (login == null) {
                        login = create("wx_" + openId, null);
                        login.openId = openId;
                    }
                }
                reply = answer("0", "Invalid WeChat code", null);
            } else if (path.equals(ApiEndpoints.signTokenApi) || path.equals(ApiEndpoints.signOutApi)) {
                Account account = accounts.get(String.valueOf(q.get("uid")));
                boolean valid = account != null && account.token != null && account.token.equals(q.get("token"));
                if (valid && path.equals(ApiEndpoints.signOutApi)) {
                    account.token = null;
                }
                reply = valid ? answer("1", "ok", null) : answer("0", "Please log in again", null);
            } else if (path.equals(ApiEndpoints.forgetPasswordEmailApi)) {
                Account account = find(a -> a.userName, q.get("email"));
                reply = account == null ? answer("0", "No account uses this e-mail", null)
                        : answer("1", "A reset link was sent to " + q.get("email"), null);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String cookie = null;
            if (login != null) {
                login.token = UUID.randomUUID().toString();
                cookie = "GBSESSION=" + login.token + "; Path=/";
                reply = answer("1", "ok", new JSONObject().put("uid", login.uid).put("userName", login.userName)
                        .put("token", login.token).put("isBindEmail", login.userName.contains("@")));
            }
            send(exchange, "application/json", reply.toString(), cookie);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private JSONObject config(Map<String, String> q) throws Exception {
        JSONObject data = new JSONObject()
                .put("loginList", new JSONArray(loginList))
                .put("hidePayPage", false)
                .put("testUsers", new JSONArray())
                .put("productIdSet", new JSONArray())
                .put("language", q.get("lang"))
                .put("view", viewMargin ? new JSONObject().put("margin", new JSONArray(Arrays.asList("0", "0", "0", "0"))) : new JSONObject())
                .put("tyrantdb", new JSONObject().put("appId", "tdb-" + q.get("gameId")).put("channel", q.get("market")))
                .put("payCloseType", 0)
                .put("debug", false);
        return answer("1", "ok", data);
    }

    private JSONObject menu(Map<String, String> q) throws Exception {
        JSONArray menu = new JSONArray();
        for (String key : new String[]{"user", "feedback"}) {
            menu.put(new JSONObject().put("key", key).put("title", key)
                    .put("href", host + "/sdk/" + key + ".html?uid=" + q.get("uid")));
        }
        JSONObject data = new JSONObject()
                .put("view", new JSONObject().put("margin", new JSONArray(Arrays.asList("0", "0", "0", "0"))))
                .put("show", true)
                .put("menu", menu)
                .put("tips", new JSONArray());
        return answer("1", "ok", data);
    }

    private JSONObject updates(Map<String, String> q) throws Exception {
        JSONObject text = new JSONObject().put("hint", "Update").put("download", "Version " + latestVersion + " is out")
                .put("ok", "Download").put("later", "Later").put("ignore", "Ignore");
        JSONObject data = new JSONObject().put("version", latestVersion).put("force", force)
                .put("download", host + "/download/" + q.get("packageName") + "-" + latestVersion + ".apk")
                .put("text", text);
        return answer("1", "ok", data);
    }

    /** The pay page of one new order; its script reports the order's state to the page's bridge. */
    private String payPage(Map<String, String> q) throws Exception {
        JSONObject report = new JSONObject()
                .put("status", paid ? 1 : 0)
                .put("message", paid ? "paid" : "unpaid")
                .put("orderId", "order-" + ids.incrementAndGet())
                .put("productId", q.get("productId"));
        return "<html><body><script>GBSDK.payResult('" + report + "');</script></body></html>";
    }

    private JSONObject upload(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Upload upload = new Upload();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String fileName = match(headers, "filename=\"([^\"]*)\"");
            if (fileName != null) {
                upload.fileName = fileName;
                upload.contentType = match(headers, "Content-Type: (.*)");
                upload.data = content;
            } else {
                upload.fields.put(match(headers, "; name=\"([^\"]*)\""), new String(content, StandardCharsets.UTF_8));
            }
        }
        if (upload.data == null) {
            return answer("0", "No file", null);
        }
        uploads.add(upload);
        return answer("1", "ok", new JSONObject().put("fileName", upload.fileName).put("size", upload.data.length));
    }

    /** The account whose field, read by the given getter, equals the value, ignoring case. */
    private Account find(Function<Account, String> field, String value) {
        for (Account account : accounts.values()) {
            if (value != null && value.equalsIgnoreCase(field.apply(account))) {
                return account;
            }
        }
        return null;
    }

    private Account create(String userName, String device) {
        Account account = new Account();
        account.uid = String.valueOf(ids.incrementAndGet());
        account.userName = device != null ? userName + account.uid : userName;
        accounts.put(account.uid, account);
        return account;
    }

    private boolean signed(Map<String, String> q) throws Exception {
        String key = gameKeys.get(q.get("gameId"));
        if (key == null || q.get("signature") == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            if (!e.getKey().equals("signature")) {
                text.append(e.getValue()).append('#');
            }
        }
        text.append(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(q.get("signature"));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!kv[0].isEmpty()) {
                    q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return q;
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }

    private static JSONObject answer(String code, String message, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("code", code).put("message", message);
        return data == null ? reply : reply.put("data", data);
    }

    private static void send(HttpExchange exchange, String type, String body, String cookie) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
