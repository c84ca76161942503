/*
 * Stand-in for the SDK's own server: a game platform's sign-in, anti-addiction and billing
 * service, which can't be had here. It answers the requests of KeWanPloyHttp (a POST of form
 * fields to /<method name>) and the H5 pay page (GET /h5pay), from in-memory state that it keeps
 * per instance: accounts, SMS codes, uploaded roles and reports, announcements and pay orders.
 * Answers are computed from what is sent; code 100 means success. No order is ever paid.
 * Runs in-process on 127.0.0.1 (com.sun.net.httpserver), so tests can start and stop it.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final class Order {
        String id, gid, userid, ext;
        double price;
        int type;
    }

    private static final ZoneId ZONE = ZoneId.of("GMT+08:00");
    private static final long CODE_INTERVAL_MS = 60_000L;
    private static final long GUEST_TRIAL_MS = 15L * 24 * 3600 * 1000;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private long clockOffset;
    private int nextId = 10001;
    private int nextOrder = 1;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final List<String> roles = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        long nowSec = now() / 1000;
        notices.add(notice("开服公告", "新服今日10:00开启，欢迎各位玩家。", 1, nowSec - 86400, nowSec + 30L * 86400));
        // an announcement whose details were withdrawn: the server sends "info":"null"
        notices.add(notice("维护公告", null, 2, 0, 0));
        notices.add(notice("活动公告", "充值活动进行中，详情见游戏内活动页面。", 3, nowSec - 3600, nowSec + 7L * 86400));
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port; see port()). */
    public static SdkServer start(int port) {
        try {
            SdkServer s = new SdkServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    // ---- accessors for tests ----

    /** The current SMS code of this phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The role JSON of every roleData upload, in order. */
    public synchronized List<String> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized int installs() {
        return requests("uploadInstallInfo").size();
    }

    /** The form fields of every request made to this method name (e.g. "getKuaiShou", "UploadErrorlog"). */
    public synchronized List<Map<String, String>> requests(String method) {
        List<Map<String, String>> list = requests.get(method);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized Account accountByPhone(String phone) {
        Account a = find(phone, null);
        return a == null ? null : a.copy();
    }

    public synchronized Account accountByName(String loginName) {
        Account a = find(null, loginName);
        return a == null ? null : a.copy();
    }

    public synchronized Account accountById(int id) {
        Account a = byId(String.valueOf(id));
        return a == null ? null : a.copy();
    }

    /** Moves the server's clock forward (SMS resend interval, daily play time, guest trial). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> f = new LinkedHashMap<>();
            Forms.parseForm(ex.getRequestURI().getRawQuery(), f);
            Forms.parseForm(new String(Forms.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), f);
            int status = 200;
            String type = "application/json; charset=utf-8";
            String answer;
            synchronized (this) {
                List<Map<String, String>> list = requests.get(method);
                if (list == null) {
                    list = new ArrayList<>();
                    requests.put(method, list);
                }
                list.add(f);
                if (method.equals("h5pay")) {
                    type = "text/html; charset=utf-8";
                    answer = h5pay(f);
                    if (answer == null) {
                        status = 400;
                        answer = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>订单参数有误</p></body></html>";
                    }
                } else {
                    JsonElement json = answer(method, f);
                    if (json == null) {
                        status = 404;
                        json = result(404, "no such method: " + method);
                    }
                    answer = GSON.toJson(json);
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String method, Map<String, String> f) {
        switch (method) {
            case "newuserLogin": return newuserLogin(f.get("account"), f.get("password"));
            case "oneLogin": return oneLogin(f.get("login_name"), f.get("password"));
            case "oneLoginAccount2": return oneLoginAccount2(f.get("type"));
            case "kewanGuestLogin": return guestLogin(f.get("device_id"));
            case "getCode": return getCode(f.get("mobile"));
            case "getcheckcode": return checkCode(f.get("mobile"), f.get("code"))
                    ? result(100, "验证成功") : result(102, "验证码错误");
            case "newuserRegister": return register(f.get("mobile"), f.get("code"), f.get("password"), f.get("birthday"));
            case "kewanBinding": return bind(f.get("userid"), f.get("mobile"), f.get("code"), f.get("password"), null, false);
            case "newGuestBind": return bind(f.get("userid"), f.get("mobile"), f.get("code"), f.get("password"), f.get("birthday"), true);
            case "getIdCheck": return idCheck(f.get("idcard"), f.get("name"));
            case "resetPassword": return resetPassword(f.get("mobile"), f.get("code"), f.get("password"));
            case "getTeenPaylimit": return teenPayLimit(f.get("userid"), f.get("agetype"));
            case "kewanBroadCastContent": return broadcast(f.get("gameid"));
            case "getWeiXinPayState": return payState(f.get("ext"));
            case "uploadPayInfo": return payInfo(f.get("return_url"));
            case "roleData": return roleData(f.get("userid"), f.get("role"));
            case "getKuaiShou":
                return isEmpty(f.get("event")) ? result(101, "缺少事件类型") : result(100, "上报成功");
            // Any fields get 100 here; the upload is only kept in the request log that requests()
            // and installs() read.
            case "uploadInstallInfo":
            case "UploadErrorlog":
                return result(100, "上传成功");
            default: return null;
        }
    }

    // ---- sign-in ----

    private JsonObject newuserLogin(String account, String password) {
        Account a = find(account, account);
        if (a == null) {
            return result(101, "账号不存在");
        }
        boolean byCode = a.phone != null && a.phone.equals(account) && checkCode(account, password);
        if (!passwordMatches(a, password) && !byCode) {
            return result(102, "账号或密码错误");
        }
        return loginAnswer(a);
    }

    private JsonObject oneLogin(String loginName, String password) {
        Account a = find(null, loginName);
        if (a == null) {
            return result(101, "账号不存在");
        }
        if (!passwordMatches(a, password)) {
            return result(102, "账号或密码错误");
        }
        return loginAnswer(a);
    }

    private JsonObject oneLoginAccount2(String type) {
        // The type argument is not read: every call makes a new adult account ("4") with a fresh
        // kw-prefixed name and an 8-character generated password.
        Account a = newAccount("4");
        String name;
        do {
            name = "kw" + String.format("%08d", random.nextInt(100_000_000));
        } while (find(null, name) != null);
        a.loginName = name;
        a.nickname = name;
        StringBuilder pwd = new StringBuilder();
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) {
            pwd.append(chars.charAt(random.nextInt(chars.length())));
        }
        a.loginPassword = pwd.toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(a.id));
        user.addProperty("game_login_name", a.loginName);
        user.addProperty("password", a.loginPassword);
        user.addProperty("nickname", a.nickname);
        return withUser(result(100, "获取成功"), user);
    }

    private JsonObject guestLogin(String deviceId) {
        if (isEmpty(deviceId)) {
            return result(101, "设备号为空");
        }
        Account a = null;
        for (Account x : accounts) {
            if (deviceId.equals(x.deviceId)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount("5");
            a.deviceId = deviceId;
            a.nickname = "游客" + a.id;
        }
        if ("5".equals(a.ageType) && now() - a.created > GUEST_TRIAL_MS) {
            JsonObject r = result(120, "游客体验期已满15天，请实名注册后登录");
            r.addProperty("userid", a.id);
            return r;
        }
        return loginAnswer(a);
    }

    private JsonObject loginAnswer(Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("agetype", Integer.parseInt(a.ageType));
        user.addProperty("mobile", a.phone == null ? "" : a.phone);
        user.addProperty("nickname", a.nickname);
        user.addProperty("time", minutesLeft(a));
        JsonObject r = result(100, "登录成功");
        r.addProperty("userid", a.id);
        return withUser(r, user);
    }

    /** Play minutes left today (GMT+8), counted from the day's first login: guests 60, minors 90; -1 for adults. */
    private int minutesLeft(Account a) {
        // Wall time since the day's first login counts as played, whether or not the client stayed
        // online; advanceClock moves it on.
        int limit = "5".equals(a.ageType) ? 60 : ("1".equals(a.ageType) || "2".equals(a.ageType) || "3".equals(a.ageType)) ? 90 : -1;
        if (limit < 0) {
            return -1;
        }
        String day = today().toString();
        if (!day.equals(a.playDay)) {
            a.playDay = day;
            a.dayStart = now();
        }
        long used = (now() - a.dayStart) / 60_000L;
        return (int) Math.max(0, limit - used);
    }

    // ---- codes, register, binding ----

    private JsonObject getCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(101, "手机号码格式错误");
        }
        Long last = codeTimes.get(phone);
        if (last != null && now() - last < CODE_INTERVAL_MS) {
            long wait = (CODE_INTERVAL_MS - (now() - last) + 999) / 1000;
            return result(103, "验证码已发送，请" + wait + "秒后再试");
        }
        // The code is kept only in memory, for checkCode and codeFor; no text message is sent,
        // unlike a real SMS service, which delivers the code to the phone.
        codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        codeTimes.put(phone, now());
        JsonObject r = result(100, "发送成功");
        r.addProperty("mobile", phone);
        r.addProperty("create_time", now() / 1000);
        return r;
    }

    private boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private JsonObject register(String phone, String code, String password, String birthday) {
        if (!checkCode(phone, code)) {
            return result(102, "验证码错误");
        }
        if (find(phone, null) != null) {
            return result(104, "该手机号已注册");
        }
        if (isEmpty(password)) {
            return result(105, "密码不能为空");
        }
        LocalDate birth = parseDate(birthday);
        Account a = newAccount(birth == null ? "4" : ageType(birth));
        a.phone = phone;
        a.password = password;
        a.birth = birth == null ? null : birthday;
        a.nickname = "玩家" + a.id;
        return result(100, "注册成功");
    }

    /** kewanBinding (one-click account) and newGuestBind (guest, real-named by the birth date). */
    private JsonObject bind(String userid, String phone, String code, String password, String birthday, boolean guest) {
        Account a = byId(userid);
        if (a == null) {
            return result(101, "用户不存在");
        }
        if (!checkCode(phone, code)) {
            return result(102, "验证码错误");
        }
        Account owner = find(phone, null);
        if (owner != null && owner != a) {
            return result(104, "该手机号已被绑定");
        }
        if (isEmpty(password)) {
            return result(105, "密码不能为空");
        }
        LocalDate birth = parseDate(birthday);
        if (guest) {
            if (birth == null) {
                return result(106, "请先完成实名认证");
            }
            a.birth = birthday;
            a.ageType = ageType(birth);
        }
        a.phone = phone;
        a.password = password;
        // the password set here replaces the generated one-click password
        a.loginPassword = null;
        return result(100, "绑定成功");
    }

    private JsonObject resetPassword(String phone, String code, String password) {
        Account a = find(phone, null);
        if (a == null) {
            return result(101, "该手机号未注册");
        }
        if (!checkCode(phone, code)) {
            return result(102, "验证码错误");
        }
        if (isEmpty(password)) {
            return result(105, "密码不能为空");
        }
        a.password = password;
        return result(100, "密码已重置");
    }

    // ---- anti-addiction ----

    /** A mainland ID: 17 digits, an ISO 7064 MOD 11-2 check character, a real birth date not in the future. */
    private JsonObject idCheck(String idcard, String name) {
        // Only the number's form, check character and birth date are tested; the name merely has
        // to be non-empty and is never matched to the number, unlike a real-name check, which
        // verifies the two together.
        if (isEmpty(name)) {
            return result(102, "姓名不能为空");
        }
        String id = idcard == null ? "" : idcard.trim().toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            return result(101, "身份证号码有误");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return result(101, "身份证号码有误");
        }
        String birthday = id.substring(6, 14);
        LocalDate birth = parseDate(birthday);
        if (birth == null) {
            return result(101, "身份证号码有误");
        }
        JsonObject r = result(100, "认证成功");
        r.addProperty("info", birthday);
        return r;
    }

    private JsonObject teenPayLimit(String userid, String agetype) {
        Account a = byId(userid);
        String type = a != null ? a.ageType : agetype;
        JsonObject r = result(100, "查询成功");
        // what the user paid this month: no order is ever paid here
        r.addProperty("sum", "0");
        if ("2".equals(type)) {
            r.addProperty("price", "200");
        } else if ("3".equals(type)) {
            r.addProperty("price", "400");
        } else if ("1".equals(type) || "5".equals(type)) {
            r.addProperty("price", "0");
        }
        return r;
    }

    // ---- announcements, uploads ----

    private JsonObject notice(String name, String content, int noticeType, long start, long end) {
        JsonObject n = new JsonObject();
        n.addProperty("name", name);
        if (content == null) {
            n.addProperty("info", "null");
        } else {
            JsonObject info = new JsonObject();
            info.addProperty("name", name);
            info.addProperty("notice_type", noticeType);
            info.addProperty("content", content);
            info.addProperty("start_time", start);
            info.addProperty("end_time", end);
            n.add("info", info);
        }
        return n;
    }

    /** The announcements shown now (an entry without info has no time window). */
    private JsonObject broadcast(String gameid) {
        // Any non-empty gameid gets the same built-in announcements; its value is not otherwise
        // used.
        if (isEmpty(gameid)) {
            return result(101, "缺少游戏id");
        }
        long nowSec = now() / 1000;
        JsonArray data = new JsonArray();
        for (JsonObject n : notices) {
            JsonElement info = n.get("info");
            boolean shown = !info.isJsonObject() || (info.getAsJsonObject().get("start_time").getAsLong() <= nowSec
                    && nowSec <= info.getAsJsonObject().get("end_time").getAsLong());
            if (shown) {
                data.add(n);
            }
        }
        JsonObject r = result(100, "获取成功");
        r.add("data", data);
        return r;
    }

    private JsonObject roleData(String userid, String role) {
        if (isEmpty(userid)) {
            return result(101, "用户id为空");
        }
        try {
            if (!JsonParser.parseString(role).isJsonObject()) {
                return result(102, "角色信息有误");
            }
        } catch (RuntimeException e) {
            return result(102, "角色信息有误");
        }
        roles.add(role);
        return result(100, "上传成功");
    }

    // ---- billing ----

    /** GET /h5pay?gid&userid&price&ext&type: makes an order and a page that goes on to the payment app; null when the order is not valid. */
    private String h5pay(Map<String, String> f) {
        double price;
        try {
            price = Double.parseDouble(f.get("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        String type = f.get("type");
        if (isEmpty(f.get("userid")) || !(price > 0) || !("1".equals(type) || "2".equals(type))) {
            return null;
        }
        Order o = new Order();
        o.id = "KW" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.ofEpochMilli(now()).atZone(ZONE))
                + String.format("%04d", nextOrder++);
        o.gid = f.get("gid");
        o.userid = f.get("userid");
        o.ext = f.get("ext");
        o.price = price;
        o.type = Integer.parseInt(type);
        orders.add(o);
        String amount = String.format(Locale.ROOT, "%.2f", price);
        String target;
        if (o.type == 1) {
            // This link points back at this server, not at Alipay's gateway, so following it never
            // reaches Alipay.
            target = baseUrl() + "/alipay/gateway?out_trade_no=" + o.id + "&total_amount=" + amount
                    + "&return_url=" + Forms.urlEncode(baseUrl() + "/payreturn?order=" + o.id);
        } else {
            // The prepayid is this server's own order id, not one issued by WeChat Pay, so the
            // WeChat app can't start a real payment from it.
            target = "weixin://wap/pay?prepayid=" + o.id + "&package=WAP&noncestr=" + Long.toHexString(random.nextLong());
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<p>订单 " + o.id + " 金额 ¥" + amount + "</p>"
                + "<a id=\"pay\" href=\"" + target + "\">继续支付</a>"
                + "<script>window.location.href=\"" + target + "\";</script></body></html>";
    }

    private JsonObject payState(String ext) {
        if (!isEmpty(ext)) {
            for (Order o : orders) {
                if (ext.equals(o.ext)) {
                    return result(101, "订单未支付");
                }
            }
        }
        return result(102, "订单不存在");
    }

    private JsonObject payInfo(String returnUrl) {
        String order = returnUrl == null ? null : Forms.query(returnUrl).get("order");
        for (Order o : orders) {
            if (o.id.equals(order)) {
                // Nothing is stored for the order; a known id only gets the 100 answer.
                return result(100, "已记录");
            }
        }
        return result(101, "订单不存在");
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZONE).toLocalDate();
    }

    /** yyyyMMdd, strict, not after today; else null. */
    private LocalDate parseDate(String s) {
        if (s == null || !s.matches("\\d{8}")) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(today()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String ageType(LocalDate birth) {
        int age = Period.between(birth, today()).getYears();
        return age < 8 ? "1" : age < 16 ? "2" : age < 18 ? "3" : "4";
    }

    private Account newAccount(String ageType) {
        Account a = new Account();
        a.id = nextId++;
        a.ageType = ageType;
        a.created = now();
        accounts.add(a);
        return a;
    }

    private Account find(String phone, String loginName) {
        for (Account a : accounts) {
            if ((phone != null && phone.equals(a.phone)) || (loginName != null && loginName.equals(a.loginName))) {
                return a;
            }
        }
        return null;
    }

    private Account byId(String id) {
        for (Account a : accounts) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static boolean passwordMatches(Account a, String password) {
        return !isEmpty(password) && (password.equals(a.password) || password.equals(a.loginPassword));
    }

    private static JsonObject withUser(JsonObject r, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("user", user);
        r.add("data", data);
        return r;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
