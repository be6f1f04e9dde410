/*
 * Stand-in for the app's own backend server (the address BuildConfig.BASE_URL names, which can't be had here) and for
 * 7moor's getUserIdSessionList endpoint (openapis.7moor.com). Written from the app's callers (network/api/*.kt and the
 * request/response classes); it holds real state in memory for the run and applies the rules the app's error codes name.
 * Serves 127.0.0.1 only: /api/... (envelope {data, tenantId, status, error, time}), /7moor/... (un-enveloped) and
 * /files/... (uploads and seed files). Seed data: /stubserver/seed.json. Payments stay unpaid; SMS codes go to the log.
 * Run: java -cp <classes>:<gson.jar> stubserver.BackendServer [port]
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public final class BackendServer {
    private static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long SMS_RESEND_MS = 60_000, SMS_CODE_TTL_MS = 600_000;

    /** An answer with an error code (and optional data), sent inside the envelope. */
    private static final class Fail extends RuntimeException {
        final Object data;
        Fail(String code) { this(code, null); }
        Fail(String code, Object data) { super(code, null, false, false); this.data = data; }
    }

    private interface Handler { Object run(Req r); }
    private record Route(boolean needsUser, Handler h) {}

    private static final class Req {
        JsonObject b = new JsonObject();
        Map<String, String> q = new HashMap<>(), h = new HashMap<>();
        byte[] raw; String type; User u;
        String s(String k) { JsonElement e = b.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
        String s(String k, String d) { String v = s(k); return v == null ? d : v.trim(); }
        int i(String k, int d) { String v = s(k); return v == null || v.isBlank() ? d : (int) Double.parseDouble(v); }
    }

    private static final class User {
        int id, coins, points, smsCnt, trialCnt, trialCnt2, isRealName;
        String uuid, phone, invitationCode, certifyId, certName;
        long vipUntil, smsUntil;
        boolean forever, star5, deleted;
        Integer invitedBy;
        final Set<String> signDates = new HashSet<>();
        final List<Object> coinLog = new ArrayList<>(), pointLog = new ArrayList<>();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject seed;
    private final Path files;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private int seq = 1000;

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();      // phone -> {code, sent ms[, used]}
    private final Map<String, String[]> blocks = new HashMap<>();        // phone -> {error code, recovery date}
    private final List<Map<String, Object>> calls = new ArrayList<>(), smsOrders = new ArrayList<>(),
            usage = new ArrayList<>(), smsPays = new ArrayList<>(), messages = new ArrayList<>(), invites = new ArrayList<>(),
            feedback = new ArrayList<>(), callEvents = new ArrayList<>();
    private final Map<String, Map<String, Object>> payOrders = new LinkedHashMap<>(), certs = new HashMap<>();
    private final Map<String, Set<Integer>> voucherUses = new HashMap<>();
    private final Map<String, String> deviceSigns = new HashMap<>();     // deviceId|date -> user id
    private final Map<String, List<Map<String, Object>>> moorSessions = new HashMap<>();
    private final Set<String> failing = new HashSet<>();                 // paths whose next request fails

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        seed = JsonParser.parseString(readSeed().replace("{base}", root())).getAsJsonObject();
        files = Files.createTempDirectory("stubserver-files");
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet())
            Files.write(files.resolve(f.getKey()), Base64.getDecoder().decode(f.getValue().getAsString()));
        http.createContext("/api/", this::api);
        http.createContext("/7moor/", this::sevenMoor);
        http.createContext("/files/", this::file);
        routes();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try { BackendServer s = new BackendServer(port); s.http.start(); return s; }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return root() + "api/"; }
    public String sevenMoorUrl() { return root() + "7moor/"; }
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var l = Files.list(files)) { for (Path p : l.toList()) Files.delete(p); Files.delete(files); } catch (IOException ignored) { }
    }

    /** The last SMS login code sent to this phone (what the log prints), or null. */
    public synchronized String lastSmsCode(String phone) { String[] c = smsCodes.get(phone); return c == null ? null : c[0]; }

    /** Puts a phone on the block list: "PHONE_LIMIT" (account banned until recoveryDate) or "PHONE_BLACK" (number black-listed). */
    public synchronized void blockPhone(String phone, String code, String recoveryDate) {
        if (!code.equals("PHONE_LIMIT") && !code.equals("PHONE_BLACK")) throw new IllegalArgumentException(code);
        parse(recoveryDate);
        blocks.put(phone, new String[]{code, recoveryDate});
    }

    /** blockPhone with a recovery date seven days from now. */
    public void blockPhone(String phone, String code) { blockPhone(phone, code, fmt(now() + 7 * 86_400_000L)); }

    /** The next request to this API path fails with FAILED, as a server that is briefly down answers. */
    public synchronized void failNext(String path) { failing.add(path); }

    /** The live seed data (settings, products, versions...): a test may change it before the app reads it. */
    public synchronized JsonObject seed() { return seed; }

    /** The payment orders this phone's user has made, oldest first: outTradeNo ("WX..."/"ALI..."), productId, payState. */
    public synchronized List<Map<String, Object>> payOrders(String phone) {
        User u = byPhone(phone);
        return u == null ? List.of() : payOrders.values().stream().filter(o -> own(o, u)).map(o -> (Map<String, Object>) new HashMap<>(o)).toList();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[stubserver] backend stand-in at " + s.baseUrl() + " (7moor: " + s.sevenMoorUrl() + ")");
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts
        post("login/login-by-tourists", false, r -> {
            String uuid = r.s("uuid", "").replace("-", "");
            if (uuid.isEmpty()) throw new Fail("PARAM_ERROR");
            User u = users.stream().filter(x -> !x.deleted && x.phone == null && uuid.equals(x.uuid)).findFirst().orElse(null);
            boolean isNew = u == null;
            if (isNew) { u = newUser(); u.uuid = uuid; }
            return login(u, isNew);
        });
        post("sms/send", false, r -> {
            String phone = phone(r);
            String[] last = smsCodes.get(phone);
            if (last != null && now() - Long.parseLong(last[1]) < SMS_RESEND_MS) throw new Fail("FREQ_LIMIT");
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            smsCodes.put(phone, new String[]{code, String.valueOf(now())});
            System.out.println("[stubserver] SMS code for " + phone + ": " + code);
            return null;
        });
        post("login/login-by-sms-code-v2", false, r -> {
            String phone = phone(r);
            checkCode(phone, r.s("code", ""));
            String uuid = r.s("uuid", "").replace("-", "");
            User u = byPhone(phone);
            boolean isNew = false;
            if (u == null) {   // a tourist of this device takes the phone, else a new user
                u = users.stream().filter(x -> !x.deleted && x.phone == null && !uuid.isEmpty() && uuid.equals(x.uuid)).findFirst().orElse(null);
                if (u == null) { u = newUser(); isNew = true; }
                u.phone = phone;
            }
            return login(u, isNew);
        });
        post("login/login-by-phone-auth", false, r -> { throw new Fail("LOGIN_FAILED"); }); // no one-click service here
        post("user", true, r -> userInfo(r.u));
        post("user/logout", true, r -> { tokens.values().removeIf(x -> x == r.u); return null; });
        post("user/delete", true, r -> {
            r.u.deleted = true;
            tokens.values().removeIf(x -> x == r.u);
            System.out.println("[stubserver] user " + r.u.id + " deleted: state=" + r.q.get("disState") + " reason=" + r.q.get("disReason"));
            return null;
        });
        post("user/bind-phone-v2", true, r -> {
            String phone = phone(r);
            checkCode(phone, r.s("code", ""));
            User other = byPhone(phone);
            if (other != null && other != r.u) throw new Fail("PHONE_USED");
            r.u.phone = phone;
            return null;
        });

        // app info
        get("talk/appVersion/latest/1", false, r -> seed.get("appVersion"));
        post("talk/appUpgrade/info", false, r -> seed.get("appUpgrade"));

        // calling
        post("talk/phoneCall/callAlert", true, this::callAlert);
        post("talk/phoneCall/blackAlert", true, r -> {
            JsonObject c = seed.getAsJsonObject("call");
            String[] b = block(r.u.phone);
            if (b != null) throw new Fail(b[0], m("id", r.u.id, "msg", b[0].equals("PHONE_LIMIT") ? "您的账号已被封禁" : "您的号码已被限制",
                    "recoveryDate", b[1], "blackType", 1));
            return m("id", r.u.id, "msg", "success", "warnCoin", c.get("warnCoin"), "limitCoin", c.get("limitCoin"),
                    "limitHoursBegin", c.get("limitHoursBegin"), "limitHoursEnd", c.get("limitHoursEnd"), "blackType", 0);
        });
        post("talk/phoneCall/callBack", true, this::callBack);
        post("talk/talkDescrip/page", false, r -> page(seedList("descriptions", r.s("language")), r));
        post("talk/talkWarnPrompt/page", false, r -> page(seedList("warnPrompts", null), r));
        post("talk/answer/page", false, r -> page(seedList("answers", null), r));
        post("talk/talkScene/list", false, r -> {
            JsonArray groups = seed.getAsJsonArray("scenes").deepCopy();
            for (JsonElement g : groups) for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sceneList")) {
                stamp(s.getAsJsonObject()).addProperty("type", g.getAsJsonObject().get("type").getAsInt());
                s.getAsJsonObject().addProperty("dis", false);
            }
            return groups;
        });
        post("talk/talkScene/useScene", true, r -> {
            int id = r.i("id", 0);
            for (JsonElement g : seed.getAsJsonArray("scenes"))
                for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sceneList"))
                    if (s.getAsJsonObject().get("id").getAsInt() == id) return null;
            throw new Fail("NOT_FOUND");
        });
        post("talk/talkOrder/page", true, r -> page(mine(calls, r.u), r));
        post("talk/talkOrder/delete", true, r -> { remove(calls, r.u, r.i("id", 0)); return null; });
        post("talk/talkOrder/delAll", true, r -> { calls.removeIf(o -> own(o, r.u)); return null; });

        // SMS
        post("talk/smsDescrip/page", false, r -> page(seedList("smsDescriptions", r.s("language")), r));
        post("talk/smsProduct/page", false, r -> page(seedList("smsProducts", null), r));
        post("talk/smsPayInfo/page", true, r -> page(mine(smsPays, r.u), r));
        post("talk/smsPayInfo/add", true, this::smsPayAdd);
        post("talk/smsOrder/add", true, this::smsOrderAdd);
        post("talk/smsOrder/page", true, r -> {
            String to = r.s("receivePhone", "");
            return page(mine(smsOrders, r.u).stream().filter(o -> to.isEmpty() || to.equals(o.get("receivePhone"))).toList(), r);
        });
        post("talk/smsOrder/info", true, r -> find(smsOrders, r.u, r.i("id", 0)));
        post("talk/smsOrder/delete", true, r -> { remove(smsOrders, r.u, r.i("id", 0)); return null; });
        post("talk/smsOrder/deleteBatch", true, r -> {
            Set<Integer> ids = new HashSet<>();
            if (r.b.has("idList")) for (JsonElement e : r.b.getAsJsonArray("idList")) ids.add(e.getAsInt());
            if (ids.isEmpty()) throw new Fail("PARAM_ERROR");
            smsOrders.removeIf(o -> own(o, r.u) && ids.contains((Integer) o.get("id")));
            return null;
        });

        // market, welfare, points
        get("market/setting-v2", false, r -> seed.get("settings"));
        post("contact-us", false, r -> settings().get("contactUs"));
        post("product/wx/list", false, r -> seed.get("products"));
        post("market/voucher/use", true, this::voucher);
        post("market/sign-in", true, r -> {
            String today = LocalDate.now().toString(), dev = header(r, "deviceId");
            if (r.u.signDates.contains(today) || (dev != null && deviceSigns.containsKey(dev + "|" + today))) throw new Fail("SIGN_DUP");
            r.u.signDates.add(today);
            if (dev != null) deviceSigns.put(dev + "|" + today, String.valueOf(r.u.id));
            points(r.u, seed.getAsJsonArray("signPoints").get(LocalDate.now().getDayOfWeek().getValue() - 1).getAsInt(), "SIGN");
            return signData(r.u);
        });
        post("market/sign-in-history", true, r -> signData(r.u));
        post("market/star5-state", true, r -> star5(r.u, null));
        post("market/star5-review", true, r -> {
            if (r.u.star5) throw new Fail("STAR5_DUP");
            r.u.star5 = true;
            JsonObject rw = settings().getAsJsonObject("star5v2Setting").getAsJsonObject("reward");
            reward(r.u, rw, "START5", "五星好评");
            return star5(r.u, rw);
        });
        post("market/integral-history", true, r -> m("list", reversed(r.u.pointLog)));
        get("market/integral-product-list", true, r -> seed.get("integralProducts"));
        post("market/integral-pay", true, r -> {
            JsonObject p = seedItem("integralProducts", "pointVipId", r.s("pointVipId", ""));
            int cost = p.get("pointValue").getAsInt();
            if (r.u.points < cost) throw new Fail("NO_POINT");
            points(r.u, -cost, "USE");
            addVip(r.u, p.get("vipValue").getAsInt(), p.get("vipUnit").getAsString());
            return m("point", r.u.points, "vipExpiryDate", vipDate(r.u), "vipExpiryDateMs", r.u.vipUntil);
        });
        post("coin/page", true, r -> page(reversed(r.u.coinLog), r));
        post("market/invitation", true, this::invitation);
        post("market/invitation-history", true, r -> {
            JsonObject is = settings().getAsJsonObject("inviteSetting");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> i : reversed(invites)) if (own(i, r.u)) list.add(m("phone", i.get("phone"), "date", i.get("date")));
            JsonObject rw = is.getAsJsonObject("inviteReward");
            int days = "VIP".equals(rw.get("type").getAsString()) ? rw.get("value").getAsInt() * list.size() : 0;
            return m("peopleCount", list.size(), "vipDays", days, "welfare", welfare(is), "list", list);
        });

        // payments: orders are made and stay unpaid
        post("wx-pay/create-by-server", true, r -> {
            Map<String, Object> o = payOrder(r, "WX");
            // The prepayId is random hex made here, not issued by a WeChat Pay unified-order call,
            // so WeChat does not know these ids.
            Map<String, Object> d = m("appId", str(seed.getAsJsonObject("pay"), "wxAppId"), "partnerId", str(seed.getAsJsonObject("pay"), "wxPartnerId"),
                    "prepayId", "wx" + hex(14), "packageValue", "Sign=WXPay", "nonceStr", hex(16), "timeStamp", String.valueOf(now() / 1000));
            // The sign is the MD5 of the map's toString text. A real WeChat app-pay sign is the
            // MD5 of the fields sorted by name, joined as key=value pairs and ended with the
            // merchant API key. The app can show this order but cannot pay it.
            d.put("sign", md5(d.toString()).toUpperCase());
            d.put("outTradeNo", o.get("outTradeNo"));
            return d;
        });
        post("wx-pay/query", true, r -> payQuery(r.u, r.s("outTradeNo", ""), "wxPayState"));
        post("ali-pay/create", true, r -> {
            Map<String, Object> o = payOrder(r, "ALI");
            // Alipay's app-pay order string carries the order fields inside a biz_content JSON and
            // is signed with the merchant's private key. Here the fields are flat query pairs and
            // the sign is a plain MD5 of them, so the Alipay SDK cannot complete a payment with
            // it.
            String order = "app_id=" + str(seed.getAsJsonObject("pay"), "aliAppId") + "&method=alipay.trade.app.pay&out_trade_no="
                    + o.get("outTradeNo") + "&total_amount=" + o.get("price") + "&subject=" + URLEncoder.encode((String) o.get("name"), StandardCharsets.UTF_8);
            return m("outTradeNo", o.get("outTradeNo"), "orderStr", order + "&sign=" + md5(order));
        });
        post("ali-pay/query", true, r -> payQuery(r.u, r.s("outTradeNo", r.s("orderStr", "")), "aliPayState"));

        // messages, upload, feedback
        post("message/page", true, r -> {
            Integer state = r.s("state") == null ? null : r.i("state", 0);
            return page(mine(messages, r.u).stream().filter(x -> state == null || state.equals(x.get("state")))
                    .map(x -> { Map<String, Object> v = new LinkedHashMap<>(x); v.put("time", x.get("ct")); v.put("unread", Integer.valueOf(0).equals(x.get("state"))); return v; }).toList(), r);
        });
        post("message/read", true, r -> { find(messages, r.u, r.i("id", 0)).put("state", 1); return null; });
        post("message/readAll", true, r -> { mine(messages, r.u).forEach(x -> x.put("state", 1)); return null; });
        post("message/delete", true, r -> { remove(messages, r.u, r.i("id", 0)); return null; });
        post("message/deleteAll", true, r -> { messages.removeIf(x -> own(x, r.u)); return null; });
        post("message/unReadCount", true, r -> {
            List<Map<String, Object>> unread = mine(messages, r.u).stream().filter(x -> Integer.valueOf(0).equals(x.get("state"))).toList();
            Map<String, Object> pop = unread.stream().filter(x -> Boolean.TRUE.equals(x.get("popup"))).findFirst().orElse(null);
            return m("count", unread.size(), "title", pop == null ? null : pop.get("title"), "content", pop == null ? null : pop.get("content"));
        });
        post("upload", true, this::upload);
        post("feedback-v2", true, r -> {
            String content = r.s("content", "");
            if (content.isEmpty()) throw new Fail("PARAM_ERROR");
            List<String> imgs = new ArrayList<>();
            if (r.b.has("imgUrlList")) for (JsonElement e : r.b.getAsJsonArray("imgUrlList")) {
                String url = e.getAsString(), name = url.startsWith(root() + "files/") ? url.substring((root() + "files/").length()) : "";
                if (name.isEmpty() || name.contains("/") || !Files.exists(files.resolve(name))) throw new Fail("PARAM_ERROR");
                imgs.add(url);
            }
            feedback.add(m("userId", r.u.id, "contact", r.s("contact"), "content", content, "imgUrlList", imgs, "ct", fmt(now())));
            message(r.u, "意见反馈", "已收到您的反馈，我们会尽快处理。", false);
            return null;
        });

        // real-name verification
        post("cloudAuth/create", true, r -> {
            String name = r.s("certName", ""), no = r.s("certNo", "");
            if (name.isEmpty() || no.isEmpty()) throw new Fail("PARAM_ERROR");
            String id = hex(16);
            certs.put(id, m("userId", r.u.id, "name", name, "no", no, "meta", r.s("metaInfo")));
            return m("certifyId", id);
        });
        post("cloudAuth/getResult", true, r -> {
            Map<String, Object> c = certs.get(r.s("certifyId", ""));
            if (c == null || !own(c, r.u)) throw new Fail("NOT_FOUND");
            String name = (String) c.get("name");
            // The name is checked only for form: two or more Chinese characters, with optional
            // middle-dot parts. The ID number is checked only for its check digit and a birth date
            // not in the future. Nothing tests that the name and number belong to one person,
            // which a real-name verification service does against official records.
            if (!name.matches("[\\u4e00-\\u9fa5]{1,10}(·[\\u4e00-\\u9fa5]{1,10})*") || name.length() < 2 || !idNumberOk((String) c.get("no")))
                return m("code", "200", "subCode", "205", "message", "身份信息不一致");
            r.u.isRealName = 1; r.u.certifyId = r.s("certifyId"); r.u.certName = name;
            return m("code", "200", "subCode", "200", "message", "认证通过");
        });
    }

    private void post(String path, boolean user, Handler h) { routes.put("POST " + path, new Route(user, h)); }
    private void get(String path, boolean user, Handler h) { routes.put("GET " + path, new Route(user, h)); }

    // ---------------------------------------------------------------- accounts

    private User newUser() {
        User u = new User();
        u.id = ++seq;
        do u.invitationCode = hex(3).toUpperCase(); while (byCode(u.invitationCode) != null);
        JsonObject t = settings().getAsJsonObject("trialSetting");
        u.trialCnt = t.get("trialCnt").getAsInt();
        u.trialCnt2 = t.get("trialCnt2").getAsInt();
        users.add(u);
        for (JsonElement w : seed.getAsJsonArray("welcomeMessages")) {
            JsonObject o = w.getAsJsonObject();
            message(u, str(o, "title"), str(o, "content"), o.has("popup") && o.get("popup").getAsBoolean());
        }
        return u;
    }

    private Object login(User u, boolean isNew) {
        String token = hex(16);
        tokens.put(token, u);
        return m("isNewUser", isNew, "user", userInfo(u), "token", token, "tokenValue", token);
    }

    private Map<String, Object> userInfo(User u) {
        return m("id", String.valueOf(u.id), "phone", u.phone, "forever", u.forever, "vipExpiryDate", vipDate(u), "vipExpiryDateMs", u.vipUntil,
                "bindPhone", u.phone != null, "bindMail", false, "invitationCode", u.invitationCode, "integral", u.points,
                "freeUsed", false, "star5Done", u.star5, "qty", u.coins, "smsCnt", smsLeft(u),
                "smsExpiryDate", u.smsUntil == 0 ? null : fmt(u.smsUntil), "trialCnt", u.trialCnt, "trialCnt2", u.trialCnt2,
                "offFlag", false, "isRealName", u.isRealName, "certifyId", u.certifyId, "certName", u.certName);
    }

    /** The phone of a login/send/bind request, checked for form and against the block list. */
    private String phone(Req r) {
        String phone = r.s("phone", ""), area = r.s("areaCode", "+86");
        if (phone.isEmpty()) throw new Fail("PHONE_EMPTY");
        if (!phone.matches(area.isEmpty() || area.equals("+86") || area.equals("86") ? "1\\d{10}" : "\\d{5,15}")) throw new Fail("PARAM_ERROR");
        String[] b = block(phone);
        if (b != null && b[0].equals("PHONE_BLACK")) throw new Fail("PHONE_BLACK");
        return phone;
    }

    private void checkCode(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || c.length > 2 || !c[0].equals(code) || now() - Long.parseLong(c[1]) > SMS_CODE_TTL_MS) throw new Fail("SMS_CODE_WRONG");
        smsCodes.put(phone, new String[]{c[0], c[1], "used"});   // a code works once
    }

    /** The phone's block {code, recovery date}, or null when none or past its recovery date. */
    private String[] block(String phone) {
        String[] b = phone == null ? null : blocks.get(phone);
        return b == null || parse(b[1]) < now() ? null : b;
    }

    private User byPhone(String phone) { return users.stream().filter(x -> !x.deleted && phone.equals(x.phone)).findFirst().orElse(null); }
    private User byCode(String code) { return users.stream().filter(x -> !x.deleted && code.equalsIgnoreCase(x.invitationCode)).findFirst().orElse(null); }

    // ---------------------------------------------------------------- calling

    private Object callAlert(Req r) {
        String called = r.s("calledNumber", "").replaceAll("[\\s-]", "");
        if (called.isEmpty()) throw new Fail("PHONE_EMPTY");
        User u = r.u;
        JsonObject c = seed.getAsJsonObject("call");
        int warn = c.get("warnCoin").getAsInt(), limit = c.get("limitCoin").getAsInt();
        String[] own = block(u.phone);
        if (own != null && own[0].equals("PHONE_LIMIT"))
            throw new Fail("PHONE_LIMIT_ACCOUNT_BANNED", m("msg", "您的账号已被封禁", "recoveryDate", own[1], "blackType", 1));
        String[] b = block(called);
        if (b != null) throw new Fail("PHONE_BLACK", m("msg", "该号码已被限制呼叫", "recoveryDate", b[1], "blackType", 2));
        String tomorrow = LocalDate.now().plusDays(1) + " 00:00:00";
        if (usedToday(u, "call").stream().filter(o -> called.equals(o.get("calledNumber"))).count() >= c.get("sameNumberDaily").getAsInt())
            throw new Fail("PHONE_OFTEN_CALL_SAME_DAILY", m("msg", "今日呼叫该号码次数已达上限", "recoveryDate", tomorrow));
        boolean trial = false;
        if (!vip(u) && u.coins <= limit) {
            if (u.trialCnt <= 0) throw new Fail(u.coins == 0 ? "NOT_ENOUGH_COIN_NONE" : "NOT_ENOUGH_COIN_LOW:" + u.coins,
                    m("msg", "金币不足，请充值后再拨打", "warnCoin", warn, "limitCoin", limit));
            u.trialCnt--;
            trial = true;
        }
        String t = fmt(now());
        Map<String, Object> o = m("id", ++seq, "userId", u.id, "callingNumber", u.phone == null ? "" : u.phone, "calledNumber", called,
                "privacyNumber", "", "endDate", "", "duration", 0, "chargeDuration", 0, "chargeCoin", 0, "status", 0, "recordUrl", "",
                "ct", t, "mt", t, "trial", trial);
        calls.add(o);
        usage.add(m("userId", u.id, "kind", "call", "calledNumber", called, "ct", t));
        // The vosName and random vosPwd are made here for each call and registered on no SIP
        // server by this code. Any SIP login with them succeeds only if the server named in the
        // seed accepts them some other way.
        return m("id", o.get("id"), "msg", "success", "time", t, "vosServer", str(c, "sipServer"), "vosName", "xg" + u.id,
                "vosPwd", hex(6), "warnCoin", warn, "limitCoin", limit, "blackType", 0);
    }

    /** A call event: kept, and applied to its call (by id, else the user's latest call) to make the talk order. */
    private Object callBack(Req r) {
        int id = r.i("id", 0);
        Map<String, Object> o = mine(calls, r.u).stream().filter(x -> id > 0 && x.get("id").equals(id)).findFirst()
                .orElse(mine(calls, r.u).stream().findFirst().orElse(null));
        callEvents.add(m("userId", r.u.id, "callId", o == null ? null : o.get("id"), "event", r.b));
        if (o == null) return m("id", null);
        String start = r.s("startDate", ""), end = r.s("endDate", "");
        if (r.i("callStatus", 0) == 1) o.put("status", 1);
        if (!start.isEmpty() && !end.isEmpty() && ((String) o.get("endDate")).isEmpty()) {
            int secs = (int) Math.max(0, (parse(end) - parse(start)) / 1000), minutes = (secs + 59) / 60;
            int cost = vip(r.u) || Boolean.TRUE.equals(o.get("trial")) ? 0 : Math.min(r.u.coins, minutes * seed.getAsJsonObject("call").get("coinPerMinute").getAsInt());
            o.put("endDate", end); o.put("duration", secs); o.put("chargeDuration", minutes * 60); o.put("chargeCoin", cost);
            if (cost > 0) coins(r.u, -cost, "CALL", "通话扣费 " + o.get("calledNumber"));
        }
        o.put("mt", fmt(now()));
        return m("id", o.get("id"));
    }

    // ---------------------------------------------------------------- SMS

    private Object smsPayAdd(Req r) {
        int pid = r.i("productId", 0), count = r.i("smsCount", 0);
        JsonObject p = null;
        for (JsonElement e : seed.getAsJsonArray("smsProducts")) {
            JsonObject x = e.getAsJsonObject();
            if (pid > 0 ? x.get("id").getAsInt() == pid : x.get("smsCount").getAsInt() == count) { p = x; break; }
        }
        if (p == null) throw new Fail("NOT_FOUND");
        int cost = p.get("coin").getAsInt(), n = p.get("smsCount").getAsInt();
        if (r.u.coins < cost) throw new Fail("NOT_ENOUGH_COIN");
        coins(r.u, -cost, "SMS", "兑换短信套餐 " + n + "条");
        r.u.smsCnt = smsLeft(r.u) + n;
        r.u.smsUntil = Math.max(now(), r.u.smsUntil) + p.get("expireDay").getAsLong() * 86_400_000L;
        String t = fmt(now());
        smsPays.add(m("id", ++seq, "userId", r.u.id, "productId", p.get("id").getAsInt(), "smsCount", n, "tenantId", 1, "ct", t, "mt", t, "dis", false));
        return null;
    }

    private Object smsOrderAdd(Req r) {
        User u = r.u;
        String content = r.s("content", ""), to = r.s("receivePhone", "").replaceAll("[\\s-]", "");
        if (content.isEmpty() || content.length() > 70) throw new Fail("PARAM_ERROR");
        if (to.isEmpty()) throw new Fail("PHONE_EMPTY");
        if (block(to) != null) throw new Fail("PHONE_BLACK");
        if (usedToday(u, "sms").size() >= seed.get("smsDailyLimit").getAsInt()) throw new Fail("FREQ_LIMIT");
        int trial = 0;
        if (smsLeft(u) > 0) u.smsCnt--;
        else if (u.trialCnt2 > 0) { u.trialCnt2--; trial = 1; }
        else throw new Fail("SMS_CNT_NOT_ENOUGH", "短信条数不足，请先兑换短信套餐");
        int showType = r.i("showType", 1);
        String from = u.phone == null ? "" : u.phone;
        String sign = from.isEmpty() || showType == 3 ? "" : showType == 1 ? "（来自尾号" + from.substring(Math.max(0, from.length() - 4)) + "）" : "（来自" + from + "）";
        String t = fmt(now());
        // The status and sendResult are set to sent at once, although no message leaves this
        // server. Every order therefore reads as delivered, unlike a real SMS gateway, which can
        // report failures or a later delivery state.
        Map<String, Object> o = m("id", ++seq, "userId", u.id, "content", content, "sendContent", content + sign, "receivePhone", to,
                "receiveName", "", "sendName", r.s("sendName"), "status", 1, "sendResult", 1, "sendPhone", from, "realPhone", to,
                "showType", showType, "tenantId", 1, "trialFlag", trial, "dis", false, "sendTime", t, "ct", t, "mt", t);
        smsOrders.add(o);
        usage.add(m("userId", u.id, "kind", "sms", "ct", t));
        return m("id", o.get("id"));
    }

    /** Calls or SMS of the user today (kept apart from the history, which the user may delete). */
    private List<Map<String, Object>> usedToday(User u, String kind) {
        String today = LocalDate.now().toString();
        return mine(usage, u).stream().filter(o -> kind.equals(o.get("kind")) && ((String) o.get("ct")).startsWith(today)).toList();
    }

    private int smsLeft(User u) { return u.smsUntil > now() ? u.smsCnt : 0; }

    // ---------------------------------------------------------------- market

    private Object voucher(Req r) {
        String code = r.s("code", "");
        Map<String, Object> d = m("voucherCode", code);
        JsonObject v = null;
        for (JsonElement e : seed.getAsJsonArray("vouchers"))
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) v = e.getAsJsonObject();
        Set<Integer> used = v == null ? Set.of() : voucherUses.computeIfAbsent(str(v, "code"), k -> new HashSet<>());
        String result = code.isEmpty() ? "EMPTY" : v == null ? "NOT_FOUND"
                : v.has("expires") && parse(str(v, "expires")) < now() ? "EXPIRED" : used.contains(r.u.id) ? "DUP"
                : v.has("limit") && used.size() >= v.get("limit").getAsInt() ? "USED"
                : !Set.of("COIN", "VIP").contains(str(v, "type")) ? "TYPE_ERROR" : "SUCCESS";
        d.put("result", result);
        if (!result.equals("SUCCESS")) return d;
        used.add(r.u.id);
        int value = v.get("value").getAsInt();
        if (str(v, "type").equals("COIN")) coins(r.u, value, "GIVE", "兑换码 " + str(v, "code"));
        else addVip(r.u, value, v.has("unit") ? str(v, "unit") : "DAY");
        d.putAll(m("type", str(v, "type"), "value", value, "vipUnit", v.has("unit") ? str(v, "unit") : null, "vipExpiryDate", vipDate(r.u)));
        return d;
    }

    private Object signData(User u) {
        LocalDate today = LocalDate.now(), monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        List<Object> weeks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String d = monday.plusDays(i).toString();
            weeks.add(m("date", d, "week", i + 1, "integral", seed.getAsJsonArray("signPoints").get(i).getAsInt(),
                    "state", u.signDates.contains(d) ? 1 : 0, "seq", i + 1));
        }
        int count = 0;
        for (LocalDate d = u.signDates.contains(today.toString()) ? today : today.minusDays(1); u.signDates.contains(d.toString()); d = d.minusDays(1)) count++;
        return m("count", count, "state", u.signDates.contains(today.toString()) ? 1 : 0, "point", u.points, "weeks", weeks);
    }

    private Object star5(User u, JsonObject rw) {
        if (rw == null) rw = settings().getAsJsonObject("star5v2Setting").getAsJsonObject("reward");
        return m("state", u.star5 ? 1 : 0, "type", str(rw, "type"), "value", rw.get("value").getAsInt(), "unit", str(rw, "unit"),
                "vipExpiryDate", vipDate(u), "vipExpiryDateMs", u.vipUntil);
    }

    private Object invitation(Req r) {
        String code = r.s("invitationCode", r.s("code", ""));
        JsonObject is = settings().getAsJsonObject("inviteSetting");
        if (!is.get("show").getAsBoolean()) throw new Fail("CAMPAIGN_END");
        if (code.equalsIgnoreCase(r.u.invitationCode)) throw new Fail("INVITE_SELF");
        if (r.u.invitedBy != null) throw new Fail("INVITE_DUP");
        User inviter = code.isEmpty() ? null : byCode(code);
        if (inviter == null) throw new Fail("CAMPAIGN_INVALID_CODE");
        r.u.invitedBy = inviter.id;
        JsonObject mine = is.getAsJsonObject("invitedReward"), theirs = is.getAsJsonObject("inviteReward");
        reward(r.u, mine, "INVITED", "受邀奖励");
        reward(inviter, theirs, "INVITE", "邀请奖励");
        String p = r.u.phone == null ? "游客" + r.u.id : r.u.phone.replaceAll("(\\d{3})\\d+(\\d{4})", "$1****$2");
        invites.add(m("userId", inviter.id, "inviteeId", r.u.id, "phone", p, "date", LocalDate.now().toString()));
        message(inviter, "邀请奖励", "好友 " + p + " 接受了您的邀请，奖励已发放。", false);
        return m("type", str(mine, "type"), "value", mine.get("value").getAsInt(), "unit", str(mine, "unit"), "point", r.u.points, "welfare", welfare(is));
    }

    private Object welfare(JsonObject inviteSetting) {
        return m("inviter", inviteSetting.get("inviteReward"), "invitee", inviteSetting.get("invitedReward"));
    }

    private void reward(User u, JsonObject rw, String pointType, String why) {
        int v = rw.get("value").getAsInt();
        switch (str(rw, "type").toUpperCase()) {
            case "VIP" -> addVip(u, v, str(rw, "unit"));
            case "POINT" -> points(u, v, pointType);
            case "COIN" -> coins(u, v, "GIVE", why);
            default -> throw new Fail("FAILED");
        }
    }

    private void addVip(User u, int value, String unit) {
        String un = unit == null ? "DAY" : unit.toUpperCase();
        if (un.equals("FOREVER")) { u.forever = true; return; }
        LocalDateTime from = LocalDateTime.ofInstant(Instant.ofEpochMilli(Math.max(now(), u.vipUntil)), ZoneId.systemDefault()), to = switch (un) {
            case "HOUR" -> from.plusHours(value);
            case "WEEK" -> from.plusWeeks(value);
            case "MONTH" -> from.plusMonths(value);
            case "QUARTER" -> from.plusMonths(3L * value);
            case "MONTH6" -> from.plusMonths(6L * value);
            case "YEAR" -> from.plusYears(value);
            default -> from.plusDays(value);
        };
        u.vipUntil = to.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private boolean vip(User u) { return u.forever || u.vipUntil > now(); }
    private String vipDate(User u) { return u.forever ? "2099-12-31 23:59:59" : u.vipUntil == 0 ? null : fmt(u.vipUntil); }

    private void coins(User u, int delta, String type, String why) {
        u.coins += delta;
        String t = fmt(now());
        u.coinLog.add(m("id", ++seq, "userId", u.id, "qtyChange", delta, "type", type, "src", why, "typeDesc", why,
                "coinDate", t, "ct", t, "mt", t, "dis", false));
    }

    private void points(User u, int delta, String type) {
        u.points += delta;
        u.pointLog.add(m("date", fmt(now()), "dateMs", now(), "value", delta, "type", type));
    }

    private Map<String, Object> payOrder(Req r, String kind) {
        JsonObject p = seedItem("products", "productId", r.s("productId", ""));
        Map<String, Object> o = m("outTradeNo", kind + System.currentTimeMillis() + (++seq), "userId", r.u.id, "productId", str(p, "productId"),
                "name", str(p, "name"), "price", p.get("price").getAsString(), "payState", "WAITING", "ct", fmt(now()));
        payOrders.put((String) o.get("outTradeNo"), o);
        return o;
    }

    private Object payQuery(User u, String outTradeNo, String stateKey) {
        Map<String, Object> o = payOrders.get(outTradeNo);
        if (o == null || !own(o, u)) throw new Fail("NOT_FOUND");
        return m("state", 0, "payState", o.get("payState"), stateKey, o.get("payState"), "isFirstPay", false);
    }

    private void message(User u, String title, String content, boolean popup) {
        String t = fmt(now());
        messages.add(m("id", ++seq, "userId", u.id, "title", title, "content", content, "state", 0, "popup", popup, "dis", false, "ct", t, "mt", t));
    }

    private Object upload(Req r) {
        Map<String, String[]> parts = multipart(r.raw, r.type);
        String[] f = parts.get("file");
        if (f == null || f[0] == null || f[1].isEmpty()) throw new Fail("PARAM_ERROR");
        String ext = f[0].matches(".*\\.[A-Za-z0-9]{1,5}") ? f[0].substring(f[0].lastIndexOf('.')).toLowerCase() : "";
        String name = "u" + r.u.id + "_" + (++seq) + ext;
        try { Files.write(files.resolve(name), f[1].getBytes(StandardCharsets.ISO_8859_1)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        return root() + "files/" + name;
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes(), out;
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        Route rt = routes.get(ex.getRequestMethod() + " " + path);
        int code = rt == null ? 404 : 200;
        synchronized (this) {
            Object data = null;
            String err = null;
            try {
                if (rt == null) throw new Fail("NOT_FOUND");
                if (failing.remove(path)) throw new Fail("FAILED");
                Req r = new Req();
                r.raw = raw;
                r.type = ex.getRequestHeaders().getFirst("Content-Type");
                r.q = query(ex.getRequestURI().getRawQuery());
                r.b = r.type != null && r.type.startsWith("multipart/") || raw.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                ex.getRequestHeaders().forEach((k, v) -> r.h.put(k.toLowerCase(), v.get(0)));
                checkSign(r);
                String token = header(r, "token");
                r.u = token == null ? null : tokens.get(token);
                if (rt.needsUser() && (r.u == null || r.u.deleted)) throw new Fail("LOGIN_STATE_INVALID");
                data = rt.h().run(r);
            } catch (Fail f) {
                err = f.getMessage();
                data = f.data;
            } catch (JsonParseException | IllegalStateException | NumberFormatException | ClassCastException e) {
                err = "PARAM_ERROR";
            } catch (RuntimeException e) {
                e.printStackTrace();
                err = "FAILED";
            }
            out = GSON.toJson(m("data", data, "tenantId", 1, "status", err == null ? 1 : 0, "error", err, "time", fmt(now())))
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(ex, code, "application/json;charset=utf-8", out);
    }

    /** SIGNATURE_ERROR when a sign header is present and is not md5 of the sorted timestamp, nonce and deviceId. */
    private void checkSign(Req r) {
        String sign = header(r, "sign");
        if (sign == null) return;
        List<String> parts = new ArrayList<>(Arrays.asList(Objects.toString(header(r, "timestamp"), ""),
                Objects.toString(header(r, "nonce"), ""), Objects.toString(header(r, "deviceId"), "")));
        Collections.sort(parts);
        if (!md5(String.join("", parts)).equalsIgnoreCase(sign)) throw new Fail("SIGNATURE_ERROR");
    }

    private static String header(Req r, String name) {
        String v = r.h.get(name.toLowerCase());
        return v == null || v.isEmpty() ? null : v;
    }

    /** 7moor's getUserIdSessionList: sig = MD5(accountId + secret + timestamp) upper case, Authorization = Base64(accountId:timestamp). */
    private void sevenMoor(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes(), out;
        String path = ex.getRequestURI().getPath(), prefix = "/7moor/v20210827/webChat/getUserIdSessionList/";
        if (!path.startsWith(prefix) || !ex.getRequestMethod().equals("POST")) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        synchronized (this) {
            JsonObject cs = settings().getAsJsonObject("customerService7MoorSetting");
            String account = path.substring(prefix.length()), sig = Objects.toString(query(ex.getRequestURI().getRawQuery()).get("sig"), "");
            String auth;
            try { auth = new String(Base64.getDecoder().decode(Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), "")), StandardCharsets.UTF_8); }
            catch (IllegalArgumentException e) { auth = ""; }
            Map<String, Object> res;
            if (!account.equals(str(cs, "accountId"))) res = m("code", 404, "success", false, "message", "账号不存在");
            else if (!auth.startsWith(account + ":") || !md5(account + str(cs, "secret") + auth.substring(account.length() + 1)).toUpperCase().equals(sig))
                res = m("code", 401, "success", false, "message", "签名错误");
            else try {
                JsonObject b = raw.length == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                String userId = b.has("userId") ? b.get("userId").getAsString() : "";
                int page = Math.max(1, b.has("page") ? b.get("page").getAsInt() : 1), limit = Math.max(1, b.has("limit") ? b.get("limit").getAsInt() : 10);
                List<Map<String, Object>> list = userId.isEmpty() ? List.of() : moorSessions.computeIfAbsent(userId, k -> {
                    JsonObject s = seed.getAsJsonObject("sevenMoor");
                    // Each user id gets one made-up session the first time it is queried: the
                    // seed's welcome text, an unread count of 1 and the time of that query.
                    // Nothing later changes it, whereas the real service lists the user's actual
                    // chat sessions.
                    return new ArrayList<>(List.of(m("_id", hex(12), "accessId", account, "lastTimeStamp", now(), "lastTime", fmt(now()),
                            "undealCount", 1, "companyLogo", str(s, "companyLogo"), "companyName", str(s, "companyName"),
                            "lastMessage", m("content", str(s, "welcome"), "contentType", "text", "lastMessageFrom", "agent"))));
                });
                int from = Math.min(list.size(), (page - 1) * limit);
                res = m("code", 200, "success", true, "message", "success", "count", String.valueOf(list.size()),
                        "list", list.subList(from, Math.min(list.size(), from + limit)));
            } catch (RuntimeException e) { res = m("code", 400, "success", false, "message", "参数错误"); }
            out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, "application/json;charset=utf-8", out);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path p = files.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(p)) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        send(ex, 200, Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), Files.readAllBytes(p));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Multipart form parts: name -> {file name or null, content as ISO-8859-1 text (byte for byte)}. */
    private static Map<String, String[]> multipart(byte[] raw, String type) {
        Map<String, String[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(Objects.toString(type, ""));
        if (!bm.find()) return parts;
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), body = part.substring(h + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            Matcher n = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) parts.put(n.group(1), new String[]{f.find() ? f.group(1) : null, body});
        }
        return parts;
    }

    // ---------------------------------------------------------------- helpers

    private String root() { return "http://127.0.0.1:" + port() + "/"; }
    private JsonObject settings() { return seed.getAsJsonObject("settings"); }
    private static long now() { return System.currentTimeMillis(); }
    private static String fmt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TF); }
    private static long parse(String s) {
        try { return LocalDateTime.parse(s, TF).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
        catch (RuntimeException e) { throw new Fail("PARAM_ERROR"); }
    }
    private static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static boolean own(Map<String, Object> o, User u) { return Integer.valueOf(u.id).equals(o.get("userId")); }

    /** The user's records, newest first. */
    private static List<Map<String, Object>> mine(List<Map<String, Object>> all, User u) {
        return reversed(all).stream().filter(o -> own(o, u)).toList();
    }

    private static <T> List<T> reversed(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    private static Map<String, Object> find(List<Map<String, Object>> all, User u, int id) {
        return all.stream().filter(o -> own(o, u) && Integer.valueOf(id).equals(o.get("id"))).findFirst().orElseThrow(() -> new Fail("NOT_FOUND"));
    }

    private static void remove(List<Map<String, Object>> all, User u, int id) { all.remove(find(all, u, id)); }

    private static Object page(List<?> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10)), num = Math.max(1, r.i("pageNumber", 1)), total = all.size(), from = Math.min(total, (num - 1) * size);
        return m("page", m("totalCount", total, "pageCount", (total + size - 1) / size, "pageSize", size, "pageNumber", num),
                "list", new ArrayList<>(all.subList(from, Math.min(total, from + size))));
    }

    /** A seed list with ids and times; with a language, the items in it (all items when none are). */
    private List<JsonObject> seedList(String key, String lang) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) all.add(stamp(e.getAsJsonObject().deepCopy()));
        String l = lang == null || lang.isBlank() ? null : lang.toLowerCase();
        List<JsonObject> match = all.stream().filter(o -> l != null && o.has("language") && l.startsWith(str(o, "language"))).toList();
        return match.isEmpty() ? all : match;
    }

    private JsonObject stamp(JsonObject o) {
        o.addProperty("tenantId", 1);
        o.addProperty("ct", "2024-01-01 00:00:00");
        o.addProperty("mt", "2024-01-01 00:00:00");
        return o;
    }

    private JsonObject seedItem(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        throw new Fail("NOT_FOUND");
    }

    /** An 18-digit resident ID number: region, a real birth date not in the future, sequence and check digit. */
    private static boolean idNumberOk(String no) {
        if (no == null || !no.matches("\\d{17}[\\dXx]")) return false;
        try { if (LocalDate.parse(no.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now())) return false; }
        catch (RuntimeException e) { return false; }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", x));
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of("stubs/stubserver/seed.json"));   // run from the project folder without the resource
    }
}
