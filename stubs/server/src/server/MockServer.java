package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replacement backend of the app: the REST endpoints of HttpApi with data in memory, the uploads,
 * placeholder images for the seed data and missing avatars, and a plain page for every web path.
 * Start it with {@code java server.MockServer [port]} or in-process with {@link #start(int)}.
 */
public final class MockServer {
    static final int DEFAULT_PORT = 8018;
    /** Last SMS code sent to each phone, for tests (the console shows it as well). */
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();

    private MockServer(int port) throws IOException {
        store = new Store(J.loadSeed());
        new Api(store, this).register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        MockServer server = start(port);
        System.out.println("MockServer listening on " + server.url());
    }

    /** Starts a server with fresh data on 127.0.0.1; port 0 picks a free port. */
    public static MockServer start(int port) {
        try {
            MockServer server = new MockServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code the server sent to this phone number, or null. */
    public static String lastCode(String mobile) {
        return LAST_CODES.get(mobile);
    }

    static void codeSent(String mobile, String code) {
        LAST_CODES.put(mobile, code);
        System.out.println("[SMS] 验证码 " + code + " 已发送至 " + mobile);
    }

    /** Port of the app's one server setting (string server_url in res/values/config.xml). */
    static int configuredPort() {
        for (String p : new String[]{"src/main/res/values/config.xml", "../../src/main/res/values/config.xml"}) {
            try {
                String xml = new String(Files.readAllBytes(new File(p).toPath()), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("name=\"server_url\"[^>]*>[^<]*?:(\\d+)").matcher(xml);
                if (m.find()) return Integer.parseInt(m.group(1));
            } catch (IOException ignored) {
                // try the next location
            }
        }
        return DEFAULT_PORT;
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Ctx c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /** Adds a route; auth routes answer 401 without a valid token. */
    void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    /** A refused call: HTTP 200 with success false and this message. */
    static final class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    static final class Unauthorized extends RuntimeException {
    }

    /** One request as the handlers see it. */
    static final class Ctx {
        final Map<String, String> query;
        final Map<String, String> params;
        final JsonObject body;
        final Store.User user;
        final String token;
        final byte[] raw;
        final String contentType;

        Ctx(Map<String, String> query, Map<String, String> params, JsonObject body, Store.User user, String token,
            byte[] raw, String contentType) {
            this.query = query;
            this.params = params;
            this.body = body;
            this.user = user;
            this.token = token;
            this.raw = raw;
            this.contentType = contentType;
        }

        Store.User me() {
            if (user == null) throw new Unauthorized();
            return user;
        }

        int id(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw new Refuse("参数错误");
            }
        }

        int id() {
            return id("id");
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(query.get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String trimmed = path.replaceAll("^/+|/+$", "");
            if (trimmed.equals("api") || trimmed.startsWith("api/")) {
                api(ex, trimmed);
            } else if (trimmed.startsWith("uploads/")) {
                byte[] data;
                synchronized (store) {
                    data = store.uploadData(trimmed.substring("uploads/".length()));
                }
                send(ex, data == null ? 404 : 200, Store.mime(trimmed), data == null ? new byte[0] : data);
            } else if (trimmed.startsWith("static/") && trimmed.endsWith(".png")) {
                send(ex, 200, "image/png", placeholder(trimmed));
            } else {
                send(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, false, "服务器错误", null);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        String[] parts = path.split("/");
        Route route = null;
        Map<String, String> params = null;
        for (Route r : routes) {
            params = r.match(method, parts);
            if (params != null) {
                route = r;
                break;
            }
        }
        byte[] raw = readAll(ex.getRequestBody());
        if (route == null) {
            sendJson(ex, 404, false, "请求的地址不存在", null);
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String token = ex.getRequestHeaders().getFirst("Authorization");
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
        Object data;
        synchronized (store) {
            Store.User user = store.userByToken(token);
            if (route.auth && user == null) {
                sendJson(ex, 401, false, "用户未登录", null);
                return;
            }
            JsonObject body = new JsonObject();
            if (raw.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
                try {
                    JsonElement e = J.parse(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    sendJson(ex, 200, false, "请求格式错误", null);
                    return;
                }
            }
            Ctx ctx = new Ctx(query(ex.getRequestURI().getRawQuery()), params, body, user, token, raw, contentType);
            try {
                data = route.handler.handle(ctx);
            } catch (Refuse e) {
                sendJson(ex, 200, false, e.getMessage(), null);
                return;
            } catch (Unauthorized e) {
                sendJson(ex, 401, false, "用户未登录", null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                sendJson(ex, 500, false, "服务器错误", null);
                return;
            }
        }
        sendJson(ex, 200, true, "", absolute(J.el(data).deepCopy(), base));
    }

    /** Relative links kept in the data ("/uploads/..", "/static/..", "#/..") get the request's base. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(absolute(en.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/uploads/") || s.startsWith("/static/")) return new JsonPrimitive(base + s.substring(1));
            if (s.startsWith("#/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is skipped
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, boolean success, String msg, JsonElement data)
            throws IOException {
        JsonObject env = J.o("success", success, "msg", msg);
        env.add("data", data);
        byte[] bytes = J.GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        // A HEAD answer tells the length its GET would have, as web servers do (downloaders read it).
        if ("HEAD".equals(ex.getRequestMethod()) && bytes.length > 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---------------------------------------------------------------- uploads and pages

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** The named part of a multipart/form-data body, or null. */
    static Part part(Ctx c, String name) {
        if (c.contentType == null) return null;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(c.contentType);
        if (!m.find()) return null;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = c.raw;
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(raw, delim, start);
            if (next < 0 || start >= raw.length) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find() && n.group(1).equals(name)) {
                Part p = new Part();
                p.name = name;
                p.filename = f.find() ? f.group(1) : name;
                int dataEnd = Math.max(headEnd + 4, next - 2);
                p.data = java.util.Arrays.copyOfRange(raw, headEnd + 4, dataEnd);
                return p;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A solid square PNG, its colour taken from the name, standing in for seed pictures. */
    private byte[] placeholder(String name) throws IOException {
        synchronized (placeholders) {
            byte[] png = placeholders.get(name);
            if (png == null) {
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                float hue = (name.hashCode() & 0xffff) / 65535f;
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor(hue, 0.35f, 0.9f));
                g.fillRect(0, 0, 96, 96);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
                placeholders.put(name, png);
            }
            return png;
        }
    }

    /** The web pages (hash routes of one page): terms, privacy, invite, party pages and the rest. */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>萌圈</title></head>"
            + "<body><h1 id=\"t\">萌圈</h1><p id=\"c\">萌圈，记录宠物的每一天。</p><script>"
            + "var p={'/terms':['用户协议','使用萌圈即表示你同意遵守本协议。'],"
            + "'/privacy':['隐私政策','我们只收集提供服务所需的信息。'],"
            + "'/regulations':['社区规范','友善发言，爱护宠物。'],"
            + "'/invite':['邀请好友','把萌圈分享给你的朋友吧。'],"
            + "'/activity/detail':['活动详情','活动详情请见活动页。'],"
            + "'/activity/publish':['发布活动','填写活动信息后发布。'],"
            + "'/user/activities':['我的活动','暂无活动'],'/user/orders':['我的订单','暂无订单']};"
            + "var h=location.hash.replace('#','').split('?')[0],x=p[h];"
            + "if(x){document.title=x[0];document.getElementById('t').textContent=x[0];"
            + "document.getElementById('c').textContent=x[1];}</script></body></html>";
}
