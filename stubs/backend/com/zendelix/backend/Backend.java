// Stand-in for the app's backend: answers HttpUtil's URLs from in-memory state seeded from seed.json.
package com.zendelix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendelix.backend.Store.Article;
import com.zendelix.backend.Store.Detail;
import com.zendelix.backend.Store.Entry;
import com.zendelix.backend.Store.Help;
import com.zendelix.backend.Store.Msg;
import com.zendelix.backend.Store.Order;
import com.zendelix.backend.Store.Task;
import com.zendelix.backend.Store.Upload;
import com.zendelix.backend.Store.User;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Tests call {@link #start()} (once per JVM: a later call, even from another class loader, reuses the
 * running server), then {@link #reset()}, {@link #lastCode(String)}, {@link #setNow(long)} and
 * {@link #failNext(String)}.
 * {@link #main(String[])} runs it on a fixed port.
 */
public class Backend {
    /** The app's HttpUtil.ENCRYPT_KEY. */
    static final String KEY = "zendelix-app";
    static final int PAGE = 10, OPEN = 5, CLOSE = 8;
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP40KVCEmIY1TCqYfhqAADkNp4QQiESZAAAAABJRU5ErkJggg==";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Backend instance;

    private final String host;
    /** Null when this class loader reuses a server that another one started; calls then go over HTTP. */
    private final NanoHTTPD server;
    private Store store;
    private long fixedNow;
    private String failing;

    /** Starts the server on a free loopback port and sets "zendelix.host", or returns the one running. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        String running = System.getProperty("zendelix.host");
        if (running != null && "ok".equals(call(running + "/_/ping"))) return instance = new Backend(running);
        instance = new Backend(0, true);
        System.setProperty("zendelix.host", instance.host);
        return instance;
    }

    public static void main(String[] args) {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8866, false);
        System.out.println("backend stand-in listening on " + b.host);
    }

    private Backend(String host) {
        this.host = host;
        this.server = null;
    }

    private Backend(int port, boolean daemon) {
        store = Store.load(now());
        server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession s) {
                return handle(s);
            }
        };
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, daemon);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
        host = "http://127.0.0.1:" + server.getListeningPort();
    }

    public String host() {
        return host;
    }

    /** Goes back to the system clock and reloads the seed (its challenge days are placed relative to today). */
    public void reset() {
        if (server == null) {
            call(host + "/_/reset");
            return;
        }
        synchronized (this) {
            fixedNow = 0;
            failing = null;
            store = Store.load(now());
        }
    }

    /** The last SMS code sent to this number, or null. */
    public String lastCode(String mobile) {
        if (server == null) {
            String code = call(host + "/_/code?mobile=" + mobile);
            return code == null || code.isEmpty() ? null : code;
        }
        synchronized (this) {
            return store.codes.get(mobile);
        }
    }

    /** Fixes the clock at this time (epoch millis); 0 goes back to the system clock. */
    public void setNow(long millis) {
        if (server == null) {
            call(host + "/_/clock?ms=" + millis);
            return;
        }
        synchronized (this) {
            fixedNow = millis;
        }
    }

    /** The next call of this endpoint (e.g. "myRecord") gets an answer that is no JSON, as when the network fails. */
    public void failNext(String name) {
        if (server == null) {
            call(host + "/_/fail?name=" + name);
            return;
        }
        synchronized (this) {
            failing = name;
        }
    }

    public synchronized long now() {
        return fixedNow > 0 ? fixedNow : System.currentTimeMillis();
    }

    private static String call(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    // ---- HTTP ----

    @SuppressWarnings("deprecation")
    private synchronized Response handle(IHTTPSession s) {
        String uri = s.getUri();
        String base = "http://" + s.getHeaders().getOrDefault("host", host.substring("http://".length()));
        try {
            if (uri.startsWith("/api/")) {
                if (uri.substring(5).equals(failing)) {
                    failing = null;
                    return NanoHTTPD.newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, "text/plain", "unavailable");
                }
                Map<String, String> files = new HashMap<>();
                if (s.getMethod() == NanoHTTPD.Method.POST) {
                    // Multipart text fields are read in the request's charset, which OkHttp does not name.
                    String type = s.getHeaders().get("content-type");
                    if (type != null && !type.contains("charset")) s.getHeaders().put("content-type", type + "; charset=UTF-8");
                    s.parseBody(files);
                }
                Map<String, String> q = s.getParms();
                if (q.containsKey("p") && s.getMethod() == NanoHTTPD.Method.GET) q = decode(q.get("p"));
                settle();
                Map<String, Object> reply = api(uri.substring(5), q, files, base);
                System.out.println("[backend] " + uri + " " + q + " -> " + reply.get("status") + " " + reply.get("msg"));
                return respond("application/json; charset=utf-8", GSON.toJson(reply));
            }
            if (uri.startsWith("/page/")) {
                String html = page(uri.substring(6), s.getParms(), base);
                if (html != null) return respond("text/html; charset=utf-8", html);
            } else if (uri.startsWith("/img/")) {
                String name = uri.substring(5);
                byte[] b = store.images.getOrDefault(name, Base64.getDecoder().decode(PNG));
                String mime = NanoHTTPD.getMimeTypeForFile(store.images.containsKey(name) ? name : "a.png");
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
            } else if (uri.startsWith("/_/")) {
                return respond("text/plain; charset=utf-8", control(uri.substring(3), s.getParms()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return respond("application/json; charset=utf-8", GSON.toJson(fail("请求参数错误")));
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private static Response respond(String mime, String body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, body);
    }

    /** Reverses UCenterUtils.encode (URL-safe Base64 of the XOR with the key), then splits k=v pairs. */
    static Map<String, String> decode(String p) {
        byte[] b = Base64.getUrlDecoder().decode(p);
        byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) b[i] = (byte) (b[i] ^ k[i % k.length]);
        Map<String, String> q = new HashMap<>();
        for (String pair : new String(b, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (name.equals("nickname") || name.equals("realname") || name.equals("alipay")) {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            q.put(name, value);
        }
        return q;
    }

    private String control(String what, Map<String, String> q) {
        switch (what) {
            case "reset":
                reset();
                break;
            case "code":
                String code = lastCode(q.get("mobile"));
                return code == null ? "" : code;
            case "clock":
                setNow(Long.parseLong(q.get("ms")));
                break;
            case "fail":
                failNext(q.get("name"));
                break;
        }
        return "ok";
    }

    // ---- replies ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Map<String, Object> data) {
        return obj("status", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return obj("status", 0, "msg", msg);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** One page (10 rows) of the list, with data.page = the number of pages. */
    static <T> Map<String, Object> paged(List<T> all, String p, Function<T, Object> row) {
        int page = Math.max(1, number(p, 1));
        List<Object> rows = all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).map(row).collect(Collectors.toList());
        return obj("page", (all.size() + PAGE - 1) / PAGE, "list", rows);
    }

    // ---- the endpoints ----

    private Map<String, Object> api(String name, Map<String, String> q, Map<String, String> files, String base) throws Exception {
        User u = user(q.get("token"));
        switch (name) {
            case "review":
                return ok("", obj("shenhe_status", store.shenhe_status, "shenhe_code", store.shenhe_code));
            case "login":
                return login(q, base);
            case "wxLogin":
                return wxLogin(q, base);
            case "sendCode":
                return sendCode(q);
            case "forgetPassword":
                return forgetPassword(q);
            case "resetPassword":
                return resetPassword(q);
            case "helpList":
                return ok("", obj("list", store.help.stream().map(h -> obj("id", h.id, "title", h.title)).collect(Collectors.toList())));
            case "helpDetail":
                Help h = help(q);
                return h == null ? fail("文章不存在") : ok("", obj("web", base + "/page/help/" + h.id));
            case "helpVote":
                return helpVote(q);
            case "inviteReward":
                return ok("", obj("m_money", money(store.pupil_reward)));
            case "taskFields":
                return taskFields(q);
            case "payResult":
                return payResult(q);
            case "bindPhone":
                return u == null ? obj("status", 0, "msg", "请先登录", "data", obj("merge", 0)) : bindPhone(u, q);
        }
        if (u == null) return fail("请先登录");
        switch (name) {
            case "logout":
                store.tokens.remove(q.get("token"));
                return ok("退出成功", null);
            case "newMsg":
                return newMsg(u);
            case "shareReward":
                credit(u, 2, "分享奖励", store.share_reward, store.share_reward, 0);
                return ok("分享成功,奖励" + money(store.share_reward) + "元", obj("produce", money(u.income), "user_balance", money(u.balance)));
            case "msgCenter":
                return msgCenter(u);
            case "allRead":
                store.messages.forEach(m -> u.read.add(m.id));
                return ok("全部已读", obj("had_msg", 0));
            case "sysMsg":
                return messages(u, "sys", q.get("p"), base);
            case "activMsg":
                return messages(u, "activ", q.get("p"), base);
            case "teacher":
                return teacher(u, base);
            case "pupils":
                return pupils(u, q, base);
            case "inviteCode":
                return inviteCode(u, q);
            case "keepName":
                return keepName(u, q);
            case "mergePhone":
                return mergePhone(u, q);
            case "uploadHead":
                return uploadHead(u, q, files, base);
            case "withdrawInfo":
                return ok("", obj("mobile", u.mobile, "alipay", u.alipay, "tip", store.withdraw_tip,
                        "mininum", money(store.withdraw_min), "money", money(u.balance)));
            case "changeAlipay":
                return changeAlipay(u, q);
            case "attention":
                return ok("已关注公众号", null);
            case "withdraw":
                return withdraw(u, q);
            case "balanceDetail":
                return details(u, q.get("p"), d -> true, u.balance);
            case "withdrawDetail":
                return details(u, q.get("p"), d -> d.type == 1, null);
            case "pupilMoneyDetail":
                return details(u, q.get("p"), d -> d.from > 0, null);
            case "early":
                return early(u, base);
            case "myChallenge":
                return ok("", obj("balance", u.balance.doubleValue(), "num_one", store.stakes.get(0), "num_tow", store.stakes.get(1),
                        "num_three", store.stakes.get(2), "num_four", store.stakes.get(3)));
            case "challengePay":
                return challengePay(u, q);
            case "punchClock":
                return punchClock(u);
            case "myRecord":
                return myRecord(u, q.get("p"));
            case "tasks":
                return tasks(u, q.get("p"), t -> true, base, s -> s);
            case "appTasks":
                // The download list knows 0 not taken, 1 in progress, 2 done.
                return tasks(u, q.get("p"), t -> String.valueOf(t.app_type).equals(q.get("app_type")), base, s -> s == 0 ? 0 : s == 3 ? 2 : 1);
            case "takeTask":
                return takeTask(u, q);
            case "taskUpload":
                return taskUpload(u, q, files);
            case "articles":
                return articles(u, q.get("p"), base);
        }
        return fail("未知接口");
    }

    private User user(String token) {
        Integer id = token == null ? null : store.tokens.get(token);
        return id == null ? null : userById(id);
    }

    private User userById(int id) {
        return store.users.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        return store.users.stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
    }

    private Map<String, Object> session(User u, String base) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        store.tokens.put(token, u.id);
        return obj("token", token, "mobile", u.mobile, "head_img", base + u.head, "nickname", u.nickname,
                "realname", u.realname, "alipay", u.alipay);
    }

    /** Adds to the balance (and to the income), with a line in the user's details. */
    private void credit(User u, int type, String scene, BigDecimal amount, BigDecimal income, int from) {
        u.balance = u.balance.add(amount);
        u.income = u.income.add(income);
        addDetail(u, type, scene, amount, from);
    }

    private void addDetail(User u, int type, String scene, BigDecimal amount, int from) {
        Detail d = new Detail();
        d.user = u.id;
        d.type = type;
        d.scene = scene;
        d.money = amount;
        d.from = from;
        d.time = now() / 1000;
        store.details.add(d);
    }

    private boolean codeOk(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(store.codes.get(mobile));
    }

    private Map<String, Object> login(Map<String, String> q, String base) {
        User u = userByMobile(q.get("mobile"));
        if (u == null || u.password == null || !u.password.equals(q.get("password"))) return fail("手机号或密码错误");
        return ok("登录成功", session(u, base));
    }

    private Map<String, Object> wxLogin(Map<String, String> q, String base) {
        String code = q.getOrDefault("code", "");
        if (code.isEmpty()) return fail("微信授权失败");
        User u = store.users.stream().filter(x -> code.equals(x.wx)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = store.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            u.wx = code;
            // No phone yet: the reply leaves mobile out, which SettingActivity and MyFragment read as unbound.
            u.mobile = null;
            u.nickname = "微信用户" + u.id;
            u.head = "/img/head" + u.id + ".png";
            u.icode = "ZX" + (8000 + u.id);
            u.joined = now() / 1000;
            store.users.add(u);
        }
        return ok("登录成功", session(u, base));
    }

    private Map<String, Object> sendCode(Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if ("2".equals(q.get("type")) && userByMobile(mobile) == null) return fail("该手机号未注册");
        String code = String.valueOf(10000 + RANDOM.nextInt(90000));
        store.codes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> forgetPassword(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (userByMobile(mobile) == null) return fail("该手机号未注册");
        if (!codeOk(mobile, q.get("code"))) return fail("验证码错误");
        return ok("验证成功", null);
    }

    private Map<String, Object> resetPassword(Map<String, String> q) {
        String mobile = q.get("mobile"), password = q.getOrDefault("password", "");
        User u = userByMobile(mobile);
        if (u == null) return fail("该手机号未注册");
        if (password.length() < 6 || password.length() > 18) return fail("请输入6~18位的密码");
        if (!password.equals(q.get("repassword"))) return fail("两次输入的密码不一致");
        if (!codeOk(mobile, q.get("code"))) return fail("验证码错误");
        u.password = password;
        store.codes.remove(mobile);
        return ok("密码重置成功", obj("mobile", mobile));
    }

    private Map<String, Object> newMsg(User u) {
        BigDecimal spend = BigDecimal.ZERO, profit = BigDecimal.ZERO;
        long today = local(now()).toLocalDate().toEpochDay();
        for (Detail d : store.details) {
            if (d.user != u.id) continue;
            if (d.type == 1 || d.type == 4 || d.type == 5) spend = spend.add(d.money);
            else if (local(d.time * 1000).toLocalDate().toEpochDay() == today) profit = profit.add(d.money);
        }
        long pupils = store.users.stream().filter(x -> x.master == u.id).count();
        return ok("", obj("energy_full", 0, "had_msg", unread(u, null) > 0 ? 1 : 0, "produce", money(u.income),
                "spend", money(spend), "profit", money(profit), "user_balance", money(u.balance), "num", String.valueOf(pupils)));
    }

    private long unread(User u, String kind) {
        return store.messages.stream().filter(m -> (kind == null || kind.equals(m.kind)) && !u.read.contains(m.id)).count();
    }

    private Map<String, Object> msgCenter(User u) {
        boolean sys = store.messages.stream().anyMatch(m -> m.kind.equals("sys"));
        boolean activ = store.messages.stream().anyMatch(m -> m.kind.equals("activ"));
        return ok("", obj("sys_num", unread(u, "sys"), "activ_num", unread(u, "activ"),
                "had_sys_msg", sys ? 1 : 0, "had_activ_msg", activ ? 1 : 0));
    }

    /** A page of system or activity messages, newest first; the rows sent are marked read. */
    private Map<String, Object> messages(User u, String kind, String p, String base) {
        List<Msg> all = store.messages.stream().filter(m -> m.kind.equals(kind))
                .sorted(Comparator.comparingLong((Msg m) -> m.time).reversed()).collect(Collectors.toList());
        Map<String, Object> data = paged(all, p, m -> {
            u.read.add(m.id);
            Map<String, Object> row = obj("c_time", String.valueOf(m.time), "title", m.title, "describe", m.describe);
            if (kind.equals("sys")) row.put("type", m.type);
            if (m.image != null) row.put("image", base + m.image);
            if (m.content != null) row.put("detail_path", base + "/page/msg/" + m.id);
            return row;
        });
        data.put("had_msg", unread(u, null) > 0 ? 1 : 0);
        return ok("", data);
    }

    private Help help(Map<String, String> q) {
        int id = number(q.getOrDefault("id", ""), -1);
        return store.help.stream().filter(h -> h.id == id).findFirst().orElse(null);
    }

    private Map<String, Object> helpVote(Map<String, String> q) {
        Help h = help(q);
        if (h == null) return fail("文章不存在");
        String flag = q.get("flag");
        if ("1".equals(flag)) h.yes++;
        else if ("2".equals(flag)) h.no++;
        else return fail("参数错误");
        return ok("感谢您的反馈", null);
    }

    private List<User> pupilsOf(User u) {
        return store.users.stream().filter(x -> x.master == u.id)
                .sorted(Comparator.comparingLong((User x) -> x.joined).reversed()).collect(Collectors.toList());
    }

    private BigDecimal bonus(User u, int from) {
        return store.details.stream().filter(d -> d.user == u.id && d.from > 0 && (from == 0 || d.from == from))
                .map(d -> d.money).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private Map<String, Object> teacher(User u, String base) {
        return ok("", obj("user_head_img", base + u.head, "icode", u.icode, "title", store.invite_title,
                "describe", store.invite_describe, "path", base + "/page/invite/" + u.icode, "all_money", money(bonus(u, 0)),
                "all_count", String.valueOf(pupilsOf(u).size()), "apprentice_status", u.master > 0 ? 1 : 0));
    }

    /** type 1: all pupils, type 2: those who joined today. */
    private Map<String, Object> pupils(User u, Map<String, String> q, String base) {
        long today = local(now()).toLocalDate().toEpochDay();
        List<User> list = pupilsOf(u).stream()
                .filter(x -> !"2".equals(q.get("type")) || local(x.joined * 1000).toLocalDate().toEpochDay() == today)
                .collect(Collectors.toList());
        return ok("", paged(list, q.get("p"), x -> obj("head_img", base + x.head, "nickname", x.nickname,
                "c_time", String.valueOf(x.joined), "m_money", money(bonus(u, x.id)))));
    }

    /** Entering another user's code: the pupil gets pupil_reward, the master master_reward (seed). */
    private Map<String, Object> inviteCode(User u, Map<String, String> q) {
        String code = q.getOrDefault("icode", "").trim();
        if (code.isEmpty()) return fail("请输入邀请码");
        if (u.master > 0) return fail("您已经拜过师了");
        User m = store.users.stream().filter(x -> code.equalsIgnoreCase(x.icode)).findFirst().orElse(null);
        if (m == null) return fail("邀请码不存在");
        if (m == u) return fail("不能填写自己的邀请码");
        if (m.master == u.id) return fail("不能拜自己的徒弟为师");
        u.master = m.id;
        credit(u, 3, "拜师奖励", store.pupil_reward, store.pupil_reward, 0);
        credit(m, 3, "收徒奖励", store.master_reward, store.master_reward, u.id);
        return ok("拜师成功,获得" + money(store.pupil_reward) + "元", obj("user_balance", money(u.balance),
                "produce", money(u.income), "had_msg", unread(u, null) > 0 ? 1 : 0));
    }

    private Map<String, Object> keepName(User u, Map<String, String> q) {
        String name = q.getOrDefault("nickname", "").trim();
        if (name.isEmpty()) return fail("昵称不能为空");
        if (name.length() > 12) return fail("昵称不能超过12个字");
        u.nickname = name;
        return ok("保存成功", null);
    }

    /** Replies carry data.merge always: 1 when the number belongs to another account that can be merged. */
    private Map<String, Object> bindPhone(User u, Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        Map<String, Object> no = obj("merge", 0);
        if (!mobile.matches("1\\d{10}")) return obj("status", 0, "msg", "请输入正确的手机号", "data", no);
        if (!codeOk(mobile, q.get("code")) && !codeOk(u.mobile, q.get("code"))) return obj("status", 0, "msg", "验证码错误", "data", no);
        User other = userByMobile(mobile);
        if (other != null && other != u) {
            u.pendingMerge = mobile;
            return obj("status", 0, "msg", "该手机号已注册", "data", obj("merge", 1));
        }
        u.mobile = mobile;
        store.codes.remove(mobile);
        return ok("绑定成功", no);
    }

    /** Moves the phone account (checked by bindPhone just before) into this one. Success has no data. */
    private Map<String, Object> mergePhone(User u, Map<String, String> q) {
        String mobile = q.get("mobile");
        User other = userByMobile(mobile);
        if (mobile == null || !mobile.equals(u.pendingMerge) || other == null || other == u) return fail("请先验证手机号");
        u.mobile = mobile;
        u.password = other.password;
        u.balance = u.balance.add(other.balance);
        u.income = u.income.add(other.income);
        if (u.alipay.isEmpty()) {
            u.alipay = other.alipay;
            u.realname = other.realname;
        }
        if (u.master == 0 && other.master != u.id) u.master = other.master;
        store.details.stream().filter(d -> d.user == other.id).forEach(d -> d.user = u.id);
        store.entries.stream().filter(e -> e.user == other.id).forEach(e -> e.user = u.id);
        store.users.stream().filter(x -> x.master == other.id).forEach(x -> x.master = x == u ? 0 : u.id);
        store.tokens.values().removeIf(id -> id == other.id);
        store.users.remove(other);
        u.pendingMerge = null;
        store.codes.remove(mobile);
        return ok("合并成功", null);
    }

    private Map<String, Object> uploadHead(User u, Map<String, String> q, Map<String, String> files, String base) throws Exception {
        String name = saveImage(files.get("file"), q.get("file"), "u" + u.id);
        if (name == null) return fail("请选择图片");
        u.head = "/img/" + name;
        return ok("头像上传成功", obj("head_img", base + u.head));
    }

    /** Keeps an uploaded file so that /img/name serves it; returns that name. */
    private String saveImage(String tmp, String fileName, String prefix) throws Exception {
        if (tmp == null) return null;
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = prefix + "-" + (++store.serial) + ext;
        store.images.put(name, Files.readAllBytes(Paths.get(tmp)));
        return name;
    }

    private Map<String, Object> changeAlipay(User u, Map<String, String> q) {
        String realname = q.getOrDefault("realname", "").trim(), alipay = q.getOrDefault("alipay", "").trim();
        if (realname.isEmpty() || alipay.isEmpty()) return fail("请填写真实姓名和支付宝账号");
        u.realname = realname;
        u.alipay = alipay;
        return ok("支付宝账号保存成功", null);
    }

    private Map<String, Object> withdraw(User u, Map<String, String> q) {
        if (u.alipay.isEmpty()) return fail("请先绑定支付宝");
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.getOrDefault("money", "").trim());
        } catch (NumberFormatException e) {
            return fail("请输入正确的金额");
        }
        if (amount.scale() > 2) return fail("请输入正确的金额");
        if (amount.compareTo(store.withdraw_min) < 0) return fail("最低提现" + money(store.withdraw_min) + "元");
        if (amount.compareTo(u.balance) > 0) return fail("余额不足");
        if (!codeOk(u.mobile, q.get("code"))) return fail("验证码错误");
        store.codes.remove(u.mobile);
        u.balance = u.balance.subtract(amount);
        addDetail(u, 1, "提现到支付宝", amount, 0);
        return ok("提现申请已提交", obj("user_balance", money(u.balance)));
    }

    /** A page of the user's money lines, newest first; sum is the balance or the total of the lines. */
    private Map<String, Object> details(User u, String p, Predicate<Detail> which, BigDecimal sum) {
        List<Detail> list = store.details.stream().filter(d -> d.user == u.id && which.test(d))
                .sorted(Comparator.comparingLong((Detail d) -> d.time).reversed()).collect(Collectors.toList());
        if (sum == null) sum = list.stream().map(d -> d.money).reduce(BigDecimal.ZERO, BigDecimal::add);
        Map<String, Object> data = paged(list, p, d -> obj("scene", d.scene, "c_time", String.valueOf(d.time),
                "type", d.type, "money", money(d.money)));
        data.put("sum", money(sum));
        return ok("", data);
    }

    // ---- early challenge: a stake for day D is punched on D between 05:00 and 08:00, and settled at 08:00 ----

    static LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    /** The day whose punch window has not ended yet: today before 08:00, else tomorrow. */
    static long openDay(long millis) {
        LocalDateTime t = local(millis);
        return t.toLocalDate().toEpochDay() + (t.getHour() < CLOSE ? 0 : 1);
    }

    /** The day a stake placed now is for: today before 05:00, else tomorrow. */
    static long joinDay(long millis) {
        LocalDateTime t = local(millis);
        return t.toLocalDate().toEpochDay() + (t.getHour() < OPEN ? 0 : 1);
    }

    private Entry entry(User u, long date) {
        return store.entries.stream().filter(e -> e.user == u.id && e.date == date).findFirst().orElse(null);
    }

    private List<Entry> day(long date) {
        return store.entries.stream().filter(e -> e.date == date).collect(Collectors.toList());
    }

    private static BigDecimal stakes(List<Entry> list) {
        return list.stream().map(e -> e.stake).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** Days whose window has closed: those who punched get their stake back plus a share of the others' stakes. */
    private void settle() {
        long now = now() / 1000;
        for (Entry open : new ArrayList<>(store.entries)) {
            if (open.settled || now < Store.seconds(open.date, LocalTime.of(CLOSE, 0))) continue;
            List<Entry> list = day(open.date);
            List<Entry> won = list.stream().filter(e -> e.punched > 0).collect(Collectors.toList());
            BigDecimal lost = stakes(list).subtract(stakes(won)), wonStakes = stakes(won);
            for (Entry e : list) {
                e.settled = true;
                User u = userById(e.user);
                if (e.punched == 0 || u == null) continue;
                BigDecimal share = lost.multiply(e.stake).divide(wonStakes, 2, RoundingMode.DOWN);
                e.win = e.stake.add(share);
                credit(u, 2, "早起挑战收入", e.win, share, 0);
            }
        }
    }

    private Map<String, Object> early(User u, String base) {
        long now = now(), today = local(now).toLocalDate().toEpochDay();
        Entry mine = entry(u, today);
        int judge = 0;
        if (mine != null && !mine.settled) judge = local(now).getHour() < OPEN ? 5 : mine.punched > 0 ? 2 : 1;
        else if (entry(u, today + 1) != null) judge = 5;
        List<Entry> open = day(openDay(now));
        Map<String, Object> data = obj("judge", judge, "is_join", judge == 0 ? 0 : 1, "web", base + "/page/early/rule",
                "money", money(stakes(open)), "join_sum", String.valueOf(open.size()),
                "join_head_img", open.stream().limit(8).map(e -> obj("path", base + head(e.user))).collect(Collectors.toList()));
        Entry last = store.entries.stream().filter(e -> e.user == u.id).max(Comparator.comparingLong(e -> e.date)).orElse(null);
        if (last != null) {
            String win = last.settled ? money(last.win) : last.punched > 0 ? "待结算" : "0.00";
            data.put("me_early_info", obj("nickname", u.nickname, "head_img", base + u.head, "money", money(last.stake),
                    "is_win", last.punched > 0 ? 1 : 0, "win_money", win));
        }
        long settled = store.entries.stream().filter(e -> e.settled).mapToLong(e -> e.date).max().orElse(Long.MIN_VALUE);
        List<Entry> done = day(settled);
        done.sort(Comparator.comparing((Entry e) -> e.win).reversed());
        List<Entry> won = done.stream().filter(e -> e.punched > 0).collect(Collectors.toList());
        data.put("success", String.valueOf(won.size()));
        data.put("lose", String.valueOf(done.size() - won.size()));
        data.put("early_ranking", done.stream().map(e -> obj("head_img", base + head(e.user), "nickname", nick(e.user),
                "is_win", e.punched > 0 ? 1 : 0, "win_money", money(e.win))).collect(Collectors.toList()));
        if (!won.isEmpty()) {
            Entry luck = won.get(0);
            Entry early = won.stream().min(Comparator.comparingLong(e -> e.punched)).get();
            Entry insist = won.stream().max(Comparator.comparingInt(this::streak)).get();
            data.putAll(obj("luck_name", nick(luck.user), "luck_head_img", base + head(luck.user), "luck_money", money(luck.win),
                    "early_name", nick(early.user), "early_head_img", base + head(early.user), "early_time", String.valueOf(early.punched),
                    "insist_name", nick(insist.user), "insist_head_img", base + head(insist.user), "insist_day", String.valueOf(streak(insist))));
        }
        return ok("", data);
    }

    /** Days in a row, ending with this entry's day, on which its user punched. */
    private int streak(Entry e) {
        int n = 0;
        for (long d = e.date; ; d--) {
            long date = d;
            if (store.entries.stream().noneMatch(x -> x.user == e.user && x.date == date && x.punched > 0)) return n;
            n++;
        }
    }

    private String head(int id) {
        User u = userById(id);
        return u == null ? "/img/head.png" : u.head;
    }

    private String nick(int id) {
        User u = userById(id);
        return u == null ? "" : u.nickname;
    }

    private Entry join(User u, BigDecimal stake, long date) {
        Entry e = new Entry();
        e.user = u.id;
        e.stake = stake;
        e.win = BigDecimal.ZERO;
        e.date = date;
        e.time = now() / 1000;
        store.entries.add(e);
        return e;
    }

    /** pay_type 1 takes the stake from the balance; 2 returns an Alipay order string and charges nothing. */
    private Map<String, Object> challengePay(User u, Map<String, String> q) {
        String many = q.getOrDefault("many", "");
        if (!store.stakes.contains(many)) return fail("请选择挑战金额");
        BigDecimal stake = new BigDecimal(many);
        long date = joinDay(now());
        if (entry(u, date) != null) return fail("您已报名本期挑战");
        if ("1".equals(q.get("pay_type"))) {
            if (stake.compareTo(u.balance) > 0) return fail("余额不足");
            u.balance = u.balance.subtract(stake);
            addDetail(u, 4, "早起挑战报名", stake, 0);
            join(u, stake, date);
            return ok("报名成功", null);
        }
        if (!"2".equals(q.get("pay_type"))) return fail("请选择支付方式");
        Order o = new Order();
        o.no = "ZD" + now() + (++store.serial);
        o.user = u.id;
        o.stake = stake;
        o.date = date;
        store.orders.put(o.no, o);
        return ok("订单已创建", obj("info", "out_trade_no=" + o.no + "&total_amount=" + money(stake) + "&subject=早起挑战"));
    }

    /** Alipay's answer for an order of challengePay; 9000 means paid, which enters the challenge. */
    private Map<String, Object> payResult(Map<String, String> q) {
        if (!"9000".equals(q.get("resultStatus"))) return fail("支付未完成");
        String info = q.getOrDefault("resultInfo", "");
        Order o = store.orders.values().stream().filter(x -> info.contains(x.no)).findFirst().orElse(null);
        User u = o == null ? null : userById(o.user);
        if (u == null) return fail("订单不存在");
        store.orders.remove(o.no);
        if (entry(u, o.date) != null) return fail("您已报名本期挑战");
        join(u, o.stake, o.date);
        return ok("报名成功", null);
    }

    private Map<String, Object> punchClock(User u) {
        long now = now();
        int hour = local(now).getHour();
        if (hour < OPEN || hour >= CLOSE) return fail("不在打卡时间内(5:00-8:00)");
        Entry e = entry(u, local(now).toLocalDate().toEpochDay());
        if (e == null) return fail("您没有参加今天的早起挑战");
        if (e.punched > 0) return fail("今天已经打过卡了");
        e.punched = now / 1000;
        return ok("打卡成功", obj("split_amount", money(stakes(day(e.date)))));
    }

    /** res: 1 won, 0 failed, 2 punched and waiting for settlement, 3 waiting to punch. */
    private Map<String, Object> myRecord(User u, String p) {
        List<Entry> list = store.entries.stream().filter(e -> e.user == u.id)
                .sorted(Comparator.comparingLong((Entry e) -> e.date).reversed()).collect(Collectors.toList());
        Map<String, Object> data = paged(list, p, e -> obj("res", e.settled ? (e.punched > 0 ? 1 : 0) : (e.punched > 0 ? 2 : 3),
                "c_time", String.valueOf(e.time), "join_money", money(e.stake), "win_money", money(e.win)));
        List<Entry> won = list.stream().filter(e -> e.settled && e.punched > 0).collect(Collectors.toList());
        data.putAll(obj("join_money", money(stakes(list)), "win_money", money(won.stream().map(e -> e.win).reduce(BigDecimal.ZERO, BigDecimal::add)),
                "win_num", String.valueOf(won.size()), "join_num", String.valueOf(list.size())));
        return ok("", data);
    }

    // ---- tasks and articles ----

    private Task task(Map<String, String> q) {
        int id = number(q.getOrDefault("id", ""), -1);
        return store.tasks.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    /** app_task: 0 not taken, 1 taken, 2 under review, 3 done, 4 refused (can be sent again). */
    private Map<String, Object> tasks(User u, String p, Predicate<Task> which, String base, Function<Integer, Integer> state) {
        List<Task> list = store.tasks.stream().filter(which).collect(Collectors.toList());
        return ok("", paged(list, p, t -> obj("id", String.valueOf(t.id), "name", t.name, "price", t.price,
                "number", String.valueOf(t.number), "ico", base + t.ico, "web", base + "/page/task/" + t.id,
                "app_task", state.apply(u.tasks.getOrDefault(String.valueOf(t.id), 0)))));
    }

    private Map<String, Object> takeTask(User u, Map<String, String> q) {
        Task t = task(q);
        if (t == null) return fail("任务不存在");
        int state = u.tasks.getOrDefault(String.valueOf(t.id), 0);
        if (state != 0) return fail(state == 1 || state == 4 ? "您已领取该任务" : "该任务已提交");
        if (t.number <= 0) return fail("任务已被领完");
        t.number--;
        u.tasks.put(String.valueOf(t.id), 1);
        return ok("领取成功", null);
    }

    private Map<String, Object> taskFields(Map<String, String> q) {
        Task t = task(q);
        if (t == null) return fail("任务不存在");
        return ok("", obj("list", t.fields.stream().map(f -> obj("key", f)).collect(Collectors.toList())));
    }

    /** The multipart form of ImageToActivity: files0, files1, ...; info is "key:value&nbsp;key:value". */
    private Map<String, Object> taskUpload(User u, Map<String, String> q, Map<String, String> files) throws Exception {
        Task t = task(q);
        if (t == null) return fail("任务不存在");
        int state = u.tasks.getOrDefault(String.valueOf(t.id), 0);
        if (state != 1 && state != 4) return fail(state == 0 ? "请先领取任务" : "该任务已提交");
        Map<String, String> parts = new TreeMap<>();
        files.forEach((k, v) -> {
            if (k.startsWith("files")) parts.put(k, v);
        });
        if (parts.isEmpty()) return fail("请上传图片");
        Map<String, String> info = new HashMap<>();
        for (String item : q.getOrDefault("info", "").split("&nbsp;")) {
            int colon = item.indexOf(':');
            if (colon > 0) info.put(item.substring(0, colon), item.substring(colon + 1).trim());
        }
        for (String f : t.fields) {
            if (info.getOrDefault(f, "").isEmpty()) return fail("请填写" + f);
        }
        Upload up = new Upload();
        up.user = u.id;
        up.task = t.id;
        up.info = q.get("info");
        for (Map.Entry<String, String> part : parts.entrySet()) {
            up.files.add(saveImage(part.getValue(), q.get(part.getKey()), "t" + t.id));
        }
        store.uploads.add(up);
        u.tasks.put(String.valueOf(t.id), 2);
        return ok("提交成功,等待审核", null);
    }

    private boolean expired(Article a) {
        return a.outtime > 0 && a.outtime <= now() / 1000;
    }

    /** flag 1 once the user's link reached its target of reads; views is "reads/target". */
    private Map<String, Object> articles(User u, String p, String base) {
        List<Article> list = store.articles.stream().sorted(Comparator.comparingLong((Article a) -> a.time).reversed()).collect(Collectors.toList());
        Map<String, Object> data = paged(list, p, a -> {
            int views = u.views.getOrDefault(String.valueOf(a.id), 0);
            return obj("id", a.id, "flag", views >= a.target ? 1 : 0, "web", base + "/page/article/" + a.id + "?u=" + u.icode,
                    "title", a.title, "path", base + "/img/article" + a.id + ".png", "describe", a.describe,
                    "views", views + "/" + a.target, "price", a.price, "addtime", String.valueOf(a.time),
                    "article_status", expired(a) ? 0 : 1, "outtime", (int) a.outtime);
        });
        data.put("web", base + "/page/Rule/atricleShareRule");
        return ok("", data);
    }

    // ---- web pages ----

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body><h2>").append(esc(title)).append("</h2>");
        for (String p : paragraphs) b.append("<p>").append(esc(p)).append("</p>");
        return b.append("</body></html>").toString();
    }

    private String page(String path, Map<String, String> q, String base) {
        String[] part = path.split("/");
        int id = part.length > 1 ? number(part[1], -1) : -1;
        switch (part[0]) {
            case "notLogin":
                return html("无法登录", "请确认手机已安装微信并允许授权,或使用手机号和密码登录。", "忘记密码可在手机号登录页面通过短信验证码重设。");
            case "Rule":
                return html("文章分享规则", "把文章分享给好友,好友每打开一次你的链接算一次阅读。",
                        "阅读量达到文章的目标后,文章的奖励自动转入你的余额。", "过期的文章不再计算阅读。");
            case "help":
                for (Help h : store.help) {
                    if (h.id == id) return html(h.title, h.content, "有用 " + h.yes + " · 没用 " + h.no);
                }
                break;
            case "msg":
                for (Msg m : store.messages) {
                    if (m.id == id) return html(m.title, m.describe, m.content);
                }
                break;
            case "task":
                for (Task t : store.tasks) {
                    if (t.id == id) return html(t.name, t.content, "奖励" + t.price + "元,剩余" + t.number + "份",
                            t.fields.isEmpty() ? "只需上传截图" : "需要填写:" + String.join("、", t.fields));
                }
                break;
            case "article":
                for (Article a : store.articles) {
                    if (a.id != id) continue;
                    User sharer = store.users.stream().filter(x -> x.icode.equals(q.get("u"))).findFirst().orElse(null);
                    if (sharer != null && !expired(a)) {
                        int views = sharer.views.merge(String.valueOf(a.id), 1, Integer::sum);
                        BigDecimal price = new BigDecimal(a.price);
                        if (views == a.target) credit(sharer, 2, "文章分享奖励", price, price, 0);
                    }
                    return html(a.title, a.describe, expired(a) ? "活动已结束" : "分享这篇文章,阅读" + a.target + "次奖励" + a.price + "元");
                }
                break;
            case "early":
                return html("早起挑战规则", "选择挑战金额(" + String.join("、", store.stakes) + "元)报名,报名的是下一个早晨的挑战。",
                        "第二天早上" + OPEN + ":00到" + CLOSE + ":00之间打卡,每天只能打卡一次。",
                        CLOSE + ":00结算:打卡成功的人拿回挑战金,并按挑战金比例瓜分未打卡者的挑战金。");
            case "invite":
                String code = part.length > 1 ? part[1] : "";
                User m = store.users.stream().filter(x -> x.icode.equals(code)).findFirst().orElse(null);
                if (m != null) return html(store.invite_title, m.nickname + "邀请你一起赚钱", "邀请码:" + m.icode,
                        "下载应用后在立即拜师页面填写邀请码,你得" + money(store.pupil_reward) + "元,师傅得" + money(store.master_reward) + "元。");
                break;
        }
        return null;
    }
}
