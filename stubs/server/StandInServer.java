/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had). A small HTTP server
 * on 127.0.0.1: POST /app/publicRequest with the form fields method, deviceId, requestId, sign,
 * value and the header tokenId, answered with {method, resultCode, resultMsg, result, time} from
 * the in-memory State; GET for the pages and pictures the app opens. Payment-gateway steps are
 * applied at once (see Area.gateway). Tests start it in-process; a user starts it with main.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Methods whose value names the user under "id" instead of "userId". */
    private static final Set<String> USER_AS_ID = new HashSet<String>(Arrays.asList(
            "myCardCouponRequestHandler", "receiveCardCouponRequestHandler", "loginRequestHandler"));
    /** Methods that name a user but are sent before a log-in. */
    private static final Set<String> NO_LOGIN = new HashSet<String>(Arrays.asList(
            "pwdFindHandler", "pwdFind2Handler"));

    /** The text of seed.json, read once; each reset builds the state from it anew. */
    private final String seed;
    private State state;
    private Pages pages;
    private final Map<String, Area> areas = new HashMap<String, Area>();
    private HttpServer http;
    private volatile String maintenance;
    private volatile boolean down;

    /** Reads the seed from stubs/server/seed.json. */
    public StandInServer() throws IOException {
        seed = new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8);
        load();
    }

    /** Drops all that happened since the start: the state is the seed's again (for tests). */
    public void reset() {
        load();
        maintenance = null;
        down = false;
    }

    private void load() {
        state = State.load(seed);
        if (http != null) state.baseUrl = baseUrl();
        pages = new Pages(state);
        for (Area a : new Area[]{new AccountArea(state), new ProjectArea(state), new MoneyArea(state),
                new ServiceArea(state), new CharityArea(state)}) {
            for (String m : a.methods()) areas.put(m, a);
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        synchronized (state) {
            state.baseUrl = baseUrl();
        }
        return http.getAddress().getPort();
    }

    /** The base URL the app's XYApi.BASE_URL must be set to (system property shuqian.base_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** While set, every request answers ILLEGAL_SIGN with this message (the maintenance notice); null ends it. */
    public void setMaintenance(String message) {
        maintenance = message;
    }

    /** While set, every request fails with HTTP 500, as a server that is down would (for tests). */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Runs work while the server holds its answers back, as a network's delay would (for tests). */
    public void holdAnswers(Runnable work) {
        synchronized (state) {
            work.run();
        }
    }

    /** The last SMS code sent to a mobile number (log-in, registration, bank card), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    /** The available balance of a user (by user name or mobile number), or null. */
    public Double balance(String name) {
        synchronized (state) {
            State.User u = state.byName(name);
            return u == null ? null : u.balance;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (down) {
                ex.sendResponseHeaders(500, -1);
                return;
            }
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            Pages.Answer a;
            if ("/app/publicRequest".equals(path)) {
                Map<String, String> form = form(read(ex.getRequestBody()));
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) form.putAll(form(query));
                String json = Area.GSON.toJson(answer(form, ex.getRequestHeaders().getFirst("tokenId")));
                a = new Pages.Answer(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (state) {
                    a = pages.get(path);
                }
            }
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.status, a.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(a.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** One call of POST /app/publicRequest, as the response envelope. */
    Map<String, Object> answer(Map<String, String> form, String token) {
        String method = form.get("method");
        Area.Reply r;
        synchronized (state) {
            r = reply(method, form, token);
        }
        System.out.println("[stand-in server] " + method + " " + form.get("value") + " -> " + r.code
                + (r.code.equals("SUCCESS") ? "" : " " + r.msg));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("method", method);
        m.put("resultCode", r.code);
        m.put("resultMsg", r.msg);
        m.put("result", r.result);
        m.put("time", State.time(System.currentTimeMillis()));
        return m;
    }

    private Area.Reply reply(String method, Map<String, String> form, String token) {
        String value = form.get("value");
        if (maintenance != null) return new Area.Reply("ILLEGAL_SIGN", maintenance, null);
        String expected = md5(nz(method) + nz(form.get("deviceId")) + nz(form.get("requestId")) + nz(value));
        if (!expected.equalsIgnoreCase(nz(form.get("sign")))) {
            return new Area.Reply("ILLEGAL_SIGN", "平台系统维护中，暂时无法提供服务，请稍后再试。", null);
        }
        Area area = areas.get(method);
        if (area == null) return new Area.Reply("METHOD_NOT_FOUND", "接口不存在：" + method, null);
        Area.Call c = new Area.Call(method, parse(value));
        String userId = c.str("userId");
        if (userId == null && USER_AS_ID.contains(method)) userId = c.str("id");
        if (userId != null && !NO_LOGIN.contains(method)) {
            State.User u = state.users.get(userId);
            if (u == null || u.tokenId == null || !u.tokenId.equals(token)) {
                return new Area.Reply("SINGLE_LOGIN_ERROR", "您的账号已在其他设备登录，请重新登录", null);
            }
            c.user = u;
        }
        try {
            return area.handle(c);
        } catch (Area.Bad e) {
            return new Area.Reply(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Area.Reply("ERROR", "服务器繁忙，请稍后重试", null);
        }
    }

    /** The value leniently: single quotes, bare words, trailing commas, "" and 'null' all read. */
    static JsonObject parse(String value) {
        if (value == null) return new JsonObject();
        String t = value.trim().replaceAll(",\\s*([}\\]])", "$1");
        try {
            JsonElement e = JsonParser.parseString(t);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[stand-in server] unreadable value: " + value);
        }
        return new JsonObject();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    /** Starts the stand-in on the given port (default 8080) and serves until stopped. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in server] serving on " + server.baseUrl()
                + " (run the app with -Dshuqian.base_url=" + server.baseUrl() + ")");
        for (State.User u : server.state.users.values()) {
            System.out.println("[stand-in server] user " + u.username + " / " + u.password + " (mobile " + u.mobileNumber + ")");
        }
        Thread.currentThread().join();
    }
}
