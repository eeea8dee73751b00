// Stand-in for the app's backend server, which can't be had here: a small in-memory HTTP server
// speaking the app's protocol (POST "request=<url-encoded json>&os=android", answers are DES/ECB + Base64 JSON),
// seeded from stubs/host/backend-data.json. For tests and local runs only.
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Backend {
    private static final String DATA_FILE = "stubs/host/backend-data.json";
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] CATEGORIES = {"necessary", "downgift", "game", "discovery"};
    private static final Set<String> NEED_USER = Set.of("user/modifyPwd", "user/modifyInfo", "user/identify",
            "integral/sign", "integral/my", "integral/exchange", "integral/integralHis", "integral/report",
            "shopping/order", "shopping/orderHistory", "flow/gen", "activity/comment", "groupon/comment",
            "groupon/order", "groupon/history");

    private record R(int code, String msg, JSONObject data, String token) {}

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom rnd = new SecureRandom();
    private final JSONObject db;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();     // token -> phone
    private final Map<String, String> codes = new HashMap<>();      // phone|type -> last code
    private final Set<String> verified = new HashSet<>();           // phone|type verified
    private final List<String> paths = new ArrayList<>();
    private final Map<String, Set<Integer>> pushed = new HashMap<>(); // phone -> message indexes sent
    private final List<String> feedback = new ArrayList<>();        // questions and crash reports
    private final Map<String, String> refusals = new HashMap<>();   // path -> message for its next request

    private Backend(JSONObject db) throws IOException {
        this.db = db;
        for (Object o : db.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            u.put("password", md5(u.getString("password")));
            users.put(u.getString("phone"), u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static Backend start() {
        try {
            String text = Files.readString(Path.of(DATA_FILE), StandardCharsets.UTF_8);
            Backend b = new Backend(JSON.parseObject(text));
            log("listening on 127.0.0.1:" + b.port());
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastCode(String phone, String type) { return codes.get(phone + "|" + type); }

    public synchronized List<String> requests() { return new ArrayList<>(paths); }

    /** The next request to path is refused with message (code 0); with "" it fails with HTTP 500, as a lost connection would. */
    public synchronized void refuseNext(String path, String message) { refusals.put(path, message); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = null;
            try {
                int s = body.indexOf("request="), e = body.lastIndexOf("&os=android");
                if (s >= 0) req = JSON.parseObject(URLDecoder.decode(body.substring(s + 8, e > s ? e : body.length()), StandardCharsets.UTF_8));
            } catch (RuntimeException bad) {
                log("unreadable request to " + path + ": " + bad.getMessage());
            }
            if (req == null) req = new JSONObject();
            String json;
            synchronized (this) {
                paths.add(path);
                String refusal = refusals.remove(path);
                if ("".equals(refusal)) {
                    ex.sendResponseHeaders(500, -1);
                    return;
                }
                R r = refusal != null ? fail(refusal) : path.startsWith("/treasure/") ? route(path.substring(10), req) : null;
                if (r == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                JSONObject err = new JSONObject(true);
                err.put("code", r.code);
                err.put("message", r.msg);
                err.put("token", r.token == null ? "" : r.token);
                JSONObject out = new JSONObject(true);
                out.put("error", err);
                out.put("data", r.data == null ? new JSONObject() : r.data);
                json = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
            }
            byte[] bytes = encrypt(json).getBytes(StandardCharsets.US_ASCII);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            log("error serving " + ex.getRequestURI() + ": " + e);
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---- API ----

    private R route(String p, JSONObject req) {
        JSONObject c = obj(req, "common_param"), q = obj(req, "param"), d = new JSONObject(true);
        String given = q.getString("phone");
        String phone = given != null && !given.isEmpty() ? given : tokens.get(c.getString("token"));
        JSONObject u = phone == null ? null : users.get(phone);
        if (NEED_USER.contains(p) && u == null) return fail("请先登录");
        switch (p) {
            case "user/sendVerifyCode": {
                String type = q.getString("type");
                if (empty(given)) return fail("手机号不能为空");
                if ("0".equals(type) && users.containsKey(given)) return fail("该手机号已注册");
                if ("1".equals(type) && !users.containsKey(given)) return fail("该手机号未注册");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                codes.put(given + "|" + type, code);
                verified.remove(given + "|" + type);
                log("verification code for " + given + " (type " + type + "): " + code);
                return ok("验证码已发送", d);
            }
            case "user/verifyCode": {
                String key = given + "|" + q.getString("type"), code = codes.get(key);
                if (code == null || !code.equals(q.getString("code"))) return fail("验证码错误");
                verified.add(key);
                return ok("验证码正确", d);
            }
            case "user/regist": {
                if (empty(given)) return fail("手机号不能为空");
                if (users.containsKey(given)) return fail("该手机号已注册");
                if (!verified.remove(given + "|0")) return fail("请先验证手机号");
                JSONObject nu = new JSONObject(true);
                nu.put("phone", given);
                nu.put("password", q.getString("password"));
                nu.put("type", "0");
                nu.put("referrer", q.getString("referrer"));
                nu.put("current_integral", 0L);
                nu.put("exchange_integral", 0L);
                users.put(given, nu);
                d.put("user", userView(nu));
                return new R(1, "注册成功", d, newToken(given));
            }
            case "user/login": {
                JSONObject lu = given == null ? null : users.get(given);
                if (lu == null) return fail("该手机号未注册");
                if (!lu.getString("password").equalsIgnoreCase(String.valueOf(q.getString("password"))))
                    return fail("密码错误");
                d.put("user", userView(lu));
                return new R(1, "登录成功", d, newToken(given));
            }
            case "user/findPwd": {
                JSONObject fu = given == null ? null : users.get(given);
                if (fu == null) return fail("该手机号未注册");
                if (!verified.remove(given + "|1")) return fail("请先验证手机号");
                fu.put("password", q.getString("password"));
                return ok("密码重置成功", d);
            }
            case "user/modifyPwd":
                if (!u.getString("password").equalsIgnoreCase(String.valueOf(q.getString("oldPass"))))
                    return fail("原密码错误");
                u.put("password", q.getString("newPass"));
                return ok("密码修改成功", d);
            case "user/modifyInfo":
                u.put("call", q.getString("call"));
                return ok("修改成功", d);
            case "user/identify":
                d.put("identify", "U" + Long.toString(Integer.toUnsignedLong(phone.hashCode()), 36).toUpperCase());
                return ok("获取成功", d);

            case "integral/sign": {
                String today = LocalDate.now().toString();
                if (today.equals(u.getString("signDate"))) return fail("今天已经签到过了");
                u.put("signDate", today);
                addPoints(u, 10, "签到获得积分10");
                d.put("current_integral", u.getLongValue("current_integral"));
                return ok("签到成功", d);
            }
            case "integral/my":
                d.put("current_integral", u.getLongValue("current_integral"));
                d.put("exchange_integral", u.getLongValue("exchange_integral"));
                return ok("获取成功", d);
            case "integral/list":
                d.put("integralProducts", db.getJSONArray("integralProducts"));
                return ok("获取成功", d);
            case "integral/exchange": {
                JSONObject ip = byId(db.getJSONArray("integralProducts"), q.getString("product_id"));
                if (ip == null) return fail("商品不存在");
                long cost = ip.getLongValue("integral");
                if (u.getLongValue("current_integral") < cost) return fail("积分不足");
                u.put("exchange_integral", u.getLongValue("exchange_integral") + cost);
                addPoints(u, -cost, "兑换" + ip.getString("title") + "消耗积分" + cost);
                return ok("兑换成功", d);
            }
            case "integral/integralHis":
                d.put("details", arr(u, "details"));
                return ok("获取成功", d);
            case "integral/report": {
                JSONObject app = findApp(q.getString("content_id"));
                if (app == null) return fail("应用不存在");
                JSONArray done = arr(u, "reported");
                if (done.contains(app.getIntValue("id"))) return fail("该应用的积分已经领取过了");
                done.add(app.getIntValue("id"));
                int pts = app.getIntValue("integral");
                addPoints(u, pts, "下载" + app.getString("title") + "获得积分" + pts);
                return ok("获得积分" + pts, d);
            }

            case "shopping/flow":
                d.put("products", db.getJSONArray("products"));
                return ok("获取成功", d);
            case "shopping/necessary": case "shopping/downgift": case "shopping/game": case "shopping/discovery":
                d.put("apps", db.getJSONObject("apps").getJSONArray(p.substring(9)));
                return ok("获取成功", d);
            case "shopping/content": {
                JSONObject app = findApp(q.getString("content_id"));
                if (app == null) return fail("应用不存在");
                d.put("content", app);
                return ok("获取成功", d);
            }
            case "shopping/order": {
                JSONArray products = db.getJSONArray("products");
                JSONObject pr = byId(products, q.getString("id"));
                if (pr == null) pr = byKey(products, "product_id", q.getString("product_id"));
                if (pr == null) return fail("商品不存在");
                JSONObject o = new JSONObject(true);
                o.put("title", pr.getString("title"));
                o.put("pic_url", pr.getString("pic_url"));
                o.put("fee", pr.getBigDecimal("product_price"));
                o.put("flow", pr.getIntValue("product_flow"));
                o.put("status", 1);
                o.put("create_date", now());
                arr(u, "orders").add(0, o);
                return ok("购买成功", d);
            }
            case "shopping/orderHistory": {
                JSONArray orders = arr(u, "orders");
                BigDecimal fee = BigDecimal.ZERO;
                long flow = 0;
                for (Object o : orders) {
                    fee = fee.add(((JSONObject) o).getBigDecimal("fee"));
                    flow += ((JSONObject) o).getLongValue("flow");
                }
                d.put("ordersHistory", orders);
                d.put("total_fee", orders.isEmpty() ? "0" : fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
                d.put("total_flow", String.valueOf(flow));
                return ok("获取成功", d);
            }

            case "flow/gen":
                d.put("flow_total", u.getLongValue("flow_total"));
                d.put("flow_used", u.getLongValue("flow_used"));
                d.put("freeres", u.containsKey("freeres") ? u.getJSONArray("freeres") : new JSONArray());
                return ok("获取成功", d);

            case "activity/gen": {
                JSONArray list = new JSONArray();
                for (Object o : db.getJSONArray("activities")) {
                    JSONObject a = new JSONObject(true);
                    a.putAll((JSONObject) o);
                    a.remove("des");
                    a.remove("comments");
                    list.add(a);
                }
                d.put("activities", list);
                return ok("获取成功", d);
            }
            case "activity/info": case "groupon/info": {
                boolean act = p.startsWith("activity");
                JSONObject it = byId(db.getJSONArray(act ? "activities" : "groupons"), q.getString("id"));
                if (it == null) return fail(act ? "活动不存在" : "团购不存在");
                arr(it, "comments");
                d.put(act ? "activity" : "groupon", it);
                return ok("获取成功", d);
            }
            case "activity/comment": case "groupon/comment": {
                boolean act = p.startsWith("activity");
                JSONObject it = byId(db.getJSONArray(act ? "activities" : "groupons"), q.getString("id"));
                if (it == null) return fail(act ? "活动不存在" : "团购不存在");
                String text = q.getString("comment");
                if (empty(text)) return fail("评论内容不能为空");
                JSONObject cm = new JSONObject(true);
                cm.put("phone", phone);
                cm.put("create_date", now());
                cm.put("content", text);
                arr(it, "comments").add(0, cm);
                return ok("评论成功", d);
            }

            case "groupon/list":
                d.put("groupons", db.getJSONArray("groupons"));
                return ok("获取成功", d);
            case "groupon/recommand": {
                JSONArray list = new JSONArray();
                for (Object o : db.getJSONArray("groupons"))
                    if (!String.valueOf(((JSONObject) o).get("id")).equals(q.getString("id"))) list.add(o);
                d.put("groupons", list);
                return ok("获取成功", d);
            }
            case "groupon/order": {
                JSONObject g = byId(db.getJSONArray("groupons"), q.getString("id"));
                if (g == null) return fail("团购不存在");
                if (g.getIntValue("num") <= 0) return fail("已抢完");
                g.put("num", g.getIntValue("num") - 1);
                g.put("buy_num", g.getIntValue("buy_num") + 1);
                JSONObject h = new JSONObject(true);
                h.putAll(g);
                h.put("comments", new JSONArray());
                h.put("status", 1);
                h.put("create_date", now());
                arr(u, "grouponsHistory").add(0, h);
                return ok("抢购成功", d);
            }
            case "groupon/history":
                d.put("grouponsHistory", arr(u, "grouponsHistory"));
                return ok("获取成功", d);

            case "question/ask":
                feedback.add("question " + phone + ": " + q.getString("content"));
                log("question from " + phone + ": " + q.getString("content"));
                return ok("提交成功", d);
            case "crash/crashRecord":
                feedback.add("crash: " + q.getString("message"));
                log("crash report: " + q.getString("message"));
                return ok("提交成功", d);
            case "push/message": {
                JSONArray list = new JSONArray(), all = db.getJSONArray("messages");
                if (phone != null) {
                    Set<Integer> sent = pushed.computeIfAbsent(phone, k -> new HashSet<>());
                    for (int i = 0; i < all.size(); i++)
                        if (sent.add(i)) list.add(all.get(i));
                }
                d.put("messages", list);
                return ok("获取成功", d);
            }
            case "version/promote": {
                JSONObject v = db.getJSONObject("version");
                d.put("versionCode", v.getString("versionCode"));
                d.put("changelog", v.getString("changelog"));
                d.put("apkUrl", v.getString("apkUrl"));
                return ok("获取成功", d);
            }
            default:
                return null;
        }
    }

    // ---- helpers ----

    private static R ok(String msg, JSONObject d) { return new R(1, msg, d, null); }

    private static R fail(String msg) { return new R(0, msg, null, null); }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String now() { return LocalDateTime.now().format(FMT); }

    private static void log(String s) { System.out.println("[backend] " + s); }

    private String newToken(String phone) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, phone);
        return t;
    }

    private static JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.put("phone", u.getString("phone"));
        v.put("type", u.getString("type"));
        return v;
    }

    private static void addPoints(JSONObject u, long pts, String des) {
        u.put("current_integral", u.getLongValue("current_integral") + pts);
        JSONObject h = new JSONObject(true);
        h.put("create_date", now());
        h.put("des", des);
        arr(u, "details").add(0, h);
    }

    private JSONObject findApp(String id) {
        for (String cat : CATEGORIES) {
            JSONObject a = byId(db.getJSONObject("apps").getJSONArray(cat), id);
            if (a != null) return a;
        }
        return null;
    }

    private static JSONObject byId(JSONArray list, String id) { return byKey(list, "id", id); }

    private static JSONObject byKey(JSONArray list, String key, String value) {
        if (list == null || value == null) return null;
        for (Object o : list)
            if (value.equals(String.valueOf(((JSONObject) o).get(key)))) return (JSONObject) o;
        return null;
    }

    private static JSONObject obj(JSONObject o, String key) {
        Object v = o.get(key);
        return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String json) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("flowgift".getBytes(StandardCharsets.US_ASCII))));
        return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }
}
