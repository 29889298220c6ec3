/*
 * Stand-in for the game server (not part of the app): the endpoints and their in-memory state —
 * accounts with passwords, SMS codes, tokens, bindings (phone, ID card, WeChat), real-name status,
 * orders, gifts, exercises, balances and withdrawals — answered from what was sent, in the JSON
 * shape the app's callers read. Plumbing and admin endpoints are in StubServer.java.
 */
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;

final class GameApi {
    static final SecureRandom RND = new SecureRandom();
    static final String GW = "/api/account-server/", WEB = "/api/sdk-web/sdk/";

    static final class User {
        String uid, openId, username = "", pwd = "", guestPwd = "", mobile = "", idCard = "", realName = "", ssid = "";
        String wxName = "", bindCode = "", vipMobile = "", vipQq = "";
        int userType, ageScope, fcm;
        boolean bound, wx, mayRebind, mayReset;
        long normal, flash, paid; // cents
        final Set<Integer> joined = new HashSet<>();
        final Map<Integer, String> gifts = new HashMap<>();
        final List<Map<String, Object>> log = new ArrayList<>(), withdrawals = new ArrayList<>();
    }

    static Map<String, Object> cfg;
    static Map<String, User> users, loginTokens, sdkTokens;
    static Map<String, String> sms;
    static Map<String, Map<String, Object>> orders;
    static Map<Integer, Integer> giftStock, exRemain;
    static User lastUser;
    static int nextUid;

    static Map<String, Object> defaultConfig() {
        return o("setting", defaultSetting(), "esrb", o("esrb_ratings", 3, "esrb_content", "本游戏适合16岁以上的玩家进入"),
                "fail", new LinkedHashMap<>(), "down", new LinkedHashMap<>(), "expireIn", 3 * 86400, "vipMinMoney", 0, "luckDraw", true,
                "wxAccountName", "游戏福利服务号");
    }

    static void reset() {
        cfg = defaultConfig();
        users = new LinkedHashMap<>(); loginTokens = new HashMap<>(); sdkTokens = new HashMap<>();
        sms = new LinkedHashMap<>(); orders = new LinkedHashMap<>();
        giftStock = new HashMap<>(Map.of(1, 100, 2, 100, 3, 0));
        exRemain = new HashMap<>(Map.of(101, 50));
        lastUser = null;
        nextUid = 100001;
    }

    static Map<String, Object> defaultSetting() {
        List<Object> pay = new ArrayList<>();
        pay.add(o("icon", "alipay", "name", "支付宝支付", "value", "alipay_app"));
        pay.add(o("icon", "ebank", "name", "网银支付", "value", "ebank_h5"));
        pay.add(o("icon", "wechat", "name", "微信支付", "value", "wechat_h5"));
        return o("agreementUrl", "https://uc.sdk-portal.example/agreement/privacy/app.html",
                "antiAddiction", 0, "checkGuest", 0, "checkRealName", 0, "guest", 1, "payType", pay, "rechargeRealName", 0,
                "support", o("installed", 0, "enableLinkStats", 1, "customerChatQQ", "100000000",
                        "customerChatUrl", "http://chat.gamesdk.example/service?_type=wpa&qidian=true", "testDevice", 0,
                        "linkStatsUrl", "wss://ws.gamesdk.example/wss/notify",
                        "linkStatsAdditionUrl", "https://ws.gamesdk.example/wss/online/additional"),
                "upgrade", null);
    }

    static void routes(Map<String, StubServer.Handler> r) {
        // SDK core (DomainUniSDK / DomainCDN / DomainCenter)
        r.put("/config/init", q -> cfg.get("setting"));
        r.put("/api/sdk-server/esrb", q -> cfg.get("esrb"));
        r.put("/oauth/token", GameApi::oauthToken);
        r.put("/server/all", GameApi::servers);
        r.put("/award_account/info", q -> extend2(queryUser(q)));
        r.put("/activity/common/init", GameApi::luckDraw);
        // account server (DomainGateway)
        r.put(GW + "register", q -> register(q, false));
        r.put(GW + "mobile_register", q -> register(q, true));
        r.put(GW + "send_register_code", q -> code("register", mobile(q.s("mobile"))));
        r.put(GW + "send_login_code", q -> code("login", mobile(q.s("mobile"))));
        r.put(GW + "login", GameApi::login);
        r.put(GW + "mobile_login", GameApi::mobileLogin);
        r.put(GW + "auto_register", GameApi::guest);
        r.put(GW + "verify_login_status", q -> channelUser(byToken(loginTokens, q.s("verify_login_token")), false));
        r.put(GW + "bind", GameApi::bindAccount);
        r.put(GW + "send", GameApi::sendBindCode);
        r.put(GW + "save", GameApi::bindPhone);
        r.put(GW + "update_addiction", GameApi::realName);
        r.put(GW + "is_open_fcm", q -> { User u = user(q); return o("age_scope", u.ageScope, "fcm", u.fcm); });
        r.put(GW + "get_bind_info", q -> { User u = user(q); return o("mobile", mask(u.mobile), "idcard", mask(u.idCard)); });
        r.put(GW + "get_bind_mobile", q -> o("mobile", mask(named(q).mobile)));
        r.put(GW + "send_password_reset_code", GameApi::sendResetCode);
        r.put(GW + "verify_reset_code", GameApi::verifyResetCode);
        r.put(GW + "mobile_password_reset", GameApi::resetPassword);
        r.put(GW + "send_old_mobile_rebind_code", GameApi::sendRebindCode);
        r.put(GW + "verify_old_mobile_rebind_code", GameApi::verifyRebindCode);
        r.put(GW + "create_order", GameApi::createOrder);
        r.put("/api/pay/h5", GameApi::h5PayPage);
        r.put("/api/pay/h5/confirm", q -> { payOrder(q); return page("支付成功", "<a id='return' href='https://paygateway.paysite.example/return?order_no=" + q.s("order_no") + "'>返回</a>"); });
        r.put("paygateway.paysite.example/return", q -> page("支付结果", "订单 " + q.s("order_no")));
        // account centre (DomainGateway sdk-web, DomainCenter award_*)
        r.put(WEB + "gift/list", GameApi::giftList);
        r.put(WEB + "gift/get", GameApi::giftGet);
        r.put(WEB + "customer/vip/query", GameApi::vipQuery);
        r.put(WEB + "customer/vip/add", GameApi::vipAdd);
        r.put("/award_activity/list", GameApi::exercises);
        r.put("/award_activity/join", GameApi::joinExercise);
        r.put("/award_activity/introduce", q -> page("活动说明", "活动 " + q.s("activity_config_id") + "：完成任务领取红包，红包可提现到微信。"));
        r.put("/award_account/balance_log", q -> pageOf(user(q).log, q));
        r.put("/award_account/withdraw_record", q -> pageOf(user(q).withdrawals, q));
        r.put("/award_account/bind_wechat/qrcode", GameApi::wxQrcode);
        r.put("/award_account/bind_wechat/qrcode.png", q -> png());
        r.put("/award_account/withdraw", GameApi::withdraw);
        r.put("/activity/lottery.html", q -> page("幸运抽奖", "<a id='close' href='galvafen://webview?where=WHERE_LOTTERY&what=WHAT_CLOSE_WEBVIEW&referer='>关闭</a>"));
        // analytics, stats (answers as the readers expect: plain number, plain IP, any JSON)
        r.put("/tools/timestamp", q -> Raw.text("text/plain", String.valueOf(System.currentTimeMillis() / 1000)));
        r.put("/tools/clientip", q -> Raw.text("text/plain", "127.0.0.1"));
        for (String p : new String[]{"/wss/online/additional", "/mg.json", "/mo.json", "/report/extraData",
                "/v1/log/tt", "/uploadPhoto", "/v1/log/err/client", "/v1/log/button/ext_info", "/v1/log/button/click"})
            r.put(p, q -> null);
        r.put("/v1/api/android/version", q -> o("version_code", 1, "version_name", "1.0.0", "url", "", "force", 0));
        // pages and files
        r.put("/agreement/service/app.html", q -> page("用户服务协议", "这是用户服务协议（测试页）。"));
        r.put("/agreement/privacy/app.html", q -> page("隐私政策", "这是隐私政策（测试页）。"));
        r.put("/huanling/index.html", q -> page("游戏", "游戏页（测试页） app_id=" + q.s("app_id")
                + "<script>window.ChannelSDK={payResponse:function(r){document.title=r;}};</script>"));
        r.put("chat.gamesdk.example/service", q -> page("客服", "在线客服（测试页）"));
        r.put("static.gamecdn.example/*", q -> q.path.matches("/apk/[^/]+\\.apk") ? apk(q)
                : q.path.matches(".*\\.(png|jpe?g|webp|gif)") ? png() : new Raw(404, "text/plain", new byte[0]));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> o(Object... kv) { return Json.obj(kv); }

    static String hex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String mask(String s) {
        if (s.length() < 8) return s;
        return s.substring(0, 3) + "*".repeat(s.length() - 7) + s.substring(s.length() - 4);
    }

    static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        return m;
    }

    static void need(boolean ok, int code, String msg) { if (!ok) throw new Fail(code, msg); }

    /** An int switch of the VariableSetting CONFIG_INIT answers (0 when absent). */
    static int setting(String key) {
        Object v = ((Map<?, ?>) cfg.get("setting")).get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static double yuan(long cents) { return cents / 100.0; }

    static Object code(String purpose, String target) {
        Object fixed = cfg.get("smsCode");
        String c = fixed != null ? fixed.toString() : String.format("%06d", RND.nextInt(1000000));
        sms.put(purpose + ":" + target, c);
        return "验证码已发送";
    }

    static void checkCode(String purpose, String target, String code) {
        String want = sms.get(purpose + ":" + target);
        need(want != null && want.equals(code), 400, "验证码错误");
        sms.remove(purpose + ":" + target);
    }

    static User byToken(Map<String, User> tokens, String token) {
        User u = tokens.get(token);
        need(u != null, 401, "登录已失效，请重新登录");
        return u;
    }

    /** The caller's user: by token when one is sent, else by uid / channel_user_id / user_id. */
    static User user(Req q) {
        if (!q.s("token").isEmpty()) {
            User u = sdkTokens.get(q.s("token"));
            return u != null ? u : byToken(loginTokens, q.s("token"));
        }
        for (String k : new String[]{"uid", "channel_user_id", "user_id"}) {
            User u = users.get(q.s(k));
            if (u != null) return u;
        }
        for (User u : users.values()) if (!q.s("user_id").isEmpty() && u.openId.equals(q.s("user_id"))) return u;
        throw new Fail(401, "用户未登录");
    }

    static User named(Req q) {
        for (User u : users.values()) if (!u.username.isEmpty() && u.username.equals(q.s("username"))) return u;
        throw new Fail(404, "账号不存在");
    }

    static User byMobile(String m) {
        for (User u : users.values()) if (u.mobile.equals(m)) return u;
        return null;
    }

    static User newUser(int type) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.openId = "op" + hex(8);
        u.userType = type;
        users.put(u.uid, u);
        return u;
    }

    /** Login reply: ChannelUser (token, refreshToken, expire, refreshExpire, userName, passWord). */
    static Object channelUser(User u, boolean withPassword) {
        String token = hex(16);
        loginTokens.put(token, u);
        long now = System.currentTimeMillis() / 1000;
        return o("token", token, "refreshToken", hex(16), "expire", now + 7 * 86400,
                "refreshExpire", now + 30 * 86400, "userName", u.username, "passWord", withPassword ? u.guestPwd : "");
    }

    static Map<String, Object> extend(User u) {
        return o("avatar", "avatar/default.png", "userName", u.username, "isBind", u.bound ? 1 : 0,
                "userType", u.userType, "authPhone", mask(u.mobile), "idCard", mask(u.idCard), "fcm", u.fcm);
    }

    static List<Object> gears(int... ids) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < ids.length; i += 2) l.add(o("id", ids[i], "amount", ids[i + 1]));
        return l;
    }

    static Map<String, Object> extend2(User u) {
        long expireIn = ((Number) cfg.get("expireIn")).longValue();
        return o("totalBalance", yuan(u.normal + u.flash), "normalBalance", yuan(u.normal),
                "flashBalance", yuan(u.flash), "expireAward", expireIn > 0, "exerciseId", "1", "expireIn", expireIn,
                "bindWx", u.wx, "wxNickName", u.wxName, "normalWdGear", gears(1, 1, 2, 5, 3, 10), "flashWdGear", gears(11, 1, 12, 2));
    }

    static Map<String, Object> balances(User u) {
        return o("total_balance", yuan(u.normal + u.flash), "normal_balance", yuan(u.normal), "flash_balance", yuan(u.flash));
    }

    static Raw page(String title, String body) {
        return Raw.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset='utf-8'><title>"
                + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>");
    }

    static Raw png() {
        return new Raw(200, "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
    }

    /** A 32 KB stand-in package; "Range: bytes=N-" gets the rest from N (206), as the upgrade download resumes. */
    static Raw apk(Req q) {
        byte[] all = new byte[32768];
        for (int i = 0; i < all.length; i++) all[i] = (byte) (i * 31);
        String range = q.headers.getOrDefault("range", "");
        int from = range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from <= 0 || from >= all.length) return new Raw(200, "application/vnd.android.package-archive", all);
        Raw r = new Raw(206, "application/vnd.android.package-archive", Arrays.copyOfRange(all, from, all.length));
        r.header = "Content-Range: bytes " + from + "-" + (all.length - 1) + "/" + all.length + "\r\n";
        return r;
    }

    /** Newest first, "page" (from 1) of "size" (default 10). */
    static Object pageOf(List<Map<String, Object>> all, Req q) {
        List<Map<String, Object>> newest = new ArrayList<>(all);
        Collections.reverse(newest);
        return o("records", slice(newest, q, 10), "page", q.l("page", 1), "total", all.size());
    }

    static <T> List<T> slice(List<T> l, Req q, int defSize) {
        int size = (int) q.l("size", defSize), from = (int) Math.max(0, (q.l("page", 1) - 1) * size);
        return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
    }

    static void addLog(User u, String desc, int type, long cents) {
        u.log.add(o("changeDesc", desc, "createTime", System.currentTimeMillis() / 1000, "changeType", type, "balance", yuan(cents)));
    }

    // ---------------------------------------------------------------- SDK core

    /** sid = Base64(the channel's login message); the login token inside it names the user. */
    static Object oauthToken(Req q) {
        String sid;
        try { sid = new String(Base64.getDecoder().decode(q.s("sid").replaceAll("\\s", "")), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { throw new Fail(400, "sid 无效"); }
        User u = null;
        for (Map.Entry<String, User> e : loginTokens.entrySet()) if (sid.contains(e.getKey())) u = e.getValue();
        need(u != null, 401, "登录已失效，请重新登录");
        String token = hex(16);
        sdkTokens.put(token, u);
        lastUser = u;
        return o("openid", u.openId, "openId", u.openId, "token", token, "whiteIP", false,
                "sdkUserID", u.uid, "userName", u.username, "userExtend", extend(u));
    }

    /**
     * QUERY_USER_INFO comes RSA-encrypted ({data: ...}) and the private key is not in the tree, so
     * the stand-in answers for the user of the sdk token sent in clear when there is one, else for
     * the user of the newest sdk token it issued.
     */
    static User queryUser(Req q) {
        if (!q.s("token").isEmpty() || !q.s("uid").isEmpty()) return user(q);
        need(lastUser != null, 401, "用户未登录");
        return lastUser;
    }

    static Object servers(Req q) {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            list.add(o("serverid", i, "servername", i + "服", "type", i == 12 ? 0 : 1, "status", 1));
        List<Object> cats = new ArrayList<>();
        cats.add(o("categoryname", "推荐服务器", "pagesize", 10, "list", List.of(o("serverid", 12, "servername", "12服", "type", 0, "status", 1),
                o("serverid", 11, "servername", "11服", "type", 1, "status", 1))));
        cats.add(o("categoryname", "全部服务器", "pagesize", 10, "list", list));
        return o("app_id", q.s("app_id"), "categories", cats);
    }

    static Object luckDraw(Req q) {
        User u = users.get(q.s("channel_user_id"));
        need(u != null && loginTokens.get(q.s("token")) == u, 401, "登录已失效，请重新登录");
        if (Boolean.FALSE.equals(cfg.get("luckDraw"))) return o();
        return o("entrance", "https://apps.gamesdk.example/activity/lottery.html?uid=" + u.uid
                + "&server_id=" + q.s("server_id") + "&role_id=" + q.s("role_id"), "title", "幸运抽奖", "times", 1);
    }

    // ---------------------------------------------------------------- accounts

    static Object register(Req q, boolean byPhone) {
        need(!q.s("password").isEmpty(), 400, "请输入密码");
        User u;
        if (byPhone) {
            String m = mobile(q.s("mobile"));
            need(byMobile(m) == null && users.values().stream().noneMatch(x -> x.username.equals(m)), 409, "该手机号已注册");
            checkCode("register", m, q.s("code"));
            u = newUser(2);
            u.mobile = m;
            u.username = m; // a phone account is known by its mobile
        } else {
            need(q.s("username").matches("\\w{6,20}"), 400, "账号须为6-20位字母、数字或下划线");
            need(users.values().stream().noneMatch(x -> x.username.equals(q.s("username"))), 409, "账号已存在");
            u = newUser(0);
            u.username = q.s("username");
            u.bound = true;
        }
        u.pwd = q.s("password");
        return channelUser(u, false);
    }

    static Object login(Req q) {
        User u = users.values().stream().filter(x -> !x.username.isEmpty() && x.username.equals(q.s("username"))).findAny().orElse(null);
        need(u != null && u.pwd.equalsIgnoreCase(q.s("password")), 401, "账号或密码错误");
        return channelUser(u, false);
    }

    static Object mobileLogin(Req q) {
        String m = mobile(q.s("mobile"));
        checkCode("login", m, q.s("code"));
        User u = byMobile(m);
        if (u == null) { u = newUser(2); u.mobile = m; u.username = m; }
        return channelUser(u, false);
    }

    /** Guest login: one guest account per device (ssid) unless config newGuest; a new one gets a generated name and password. */
    static Object guest(Req q) throws Exception {
        need(setting("guest") != 0, 403, "游客登录已关闭");
        need(!q.s("ssid").isEmpty(), 400, "缺少设备标识");
        User u = null;
        if (!Boolean.TRUE.equals(cfg.get("newGuest")))
            for (User x : users.values()) if (x.ssid.equals(q.s("ssid")) && x.userType == 1 && !x.bound) u = x;
        if (u == null) {
            u = newUser(1);
            u.ssid = q.s("ssid");
            u.username = "g" + u.uid;
            u.guestPwd = hex(4);
            u.pwd = md5(u.guestPwd);
        }
        return channelUser(u, true);
    }

    static Object bindAccount(Req q) {
        User u = user(q);
        need(!u.bound, 409, "该账号已绑定");
        need(q.s("username").matches("\\w{6,20}"), 400, "账号须为6-20位字母、数字或下划线");
        need(users.values().stream().noneMatch(x -> x != u && x.username.equals(q.s("username"))), 409, "账号已存在");
        need(!q.s("password").isEmpty(), 400, "请输入密码");
        u.username = q.s("username");
        u.pwd = q.s("password");
        u.bound = true;
        return o("username", u.username);
    }

    static Object sendBindCode(Req q) {
        User u = user(q);
        String m = mobile(q.s("phone"));
        need(u.mobile.isEmpty() || u.mayRebind, 409, "已绑定手机号，请先验证原手机");
        User other = byMobile(m);
        need(other == null || other == u, 409, "该手机号已被其他账号绑定");
        return code("bind", m);
    }

    static Object bindPhone(Req q) {
        User u = user(q);
        String m = mobile(q.s("phone"));
        need(u.mobile.isEmpty() || u.mayRebind, 409, "已绑定手机号，请先验证原手机");
        checkCode("bind", m, q.s("code"));
        u.mobile = m;
        u.mayRebind = false;
        return null;
    }

    static Object sendRebindCode(Req q) {
        User u = user(q);
        need(!u.mobile.isEmpty(), 400, "尚未绑定手机号");
        return code("rebind", u.mobile);
    }

    static Object verifyRebindCode(Req q) {
        User u = user(q);
        need(!u.mobile.isEmpty(), 400, "尚未绑定手机号");
        checkCode("rebind", u.mobile, q.s("code"));
        u.mayRebind = true;
        return null;
    }

    static Object sendResetCode(Req q) {
        User u = named(q);
        need(!u.mobile.isEmpty(), 400, "该账号未绑定手机号");
        return code("reset", u.mobile);
    }

    static Object verifyResetCode(Req q) {
        User u = named(q);
        need(!u.mobile.isEmpty(), 400, "该账号未绑定手机号");
        checkCode("reset", u.mobile, q.s("code"));
        u.mayReset = true;
        return "验证成功";
    }

    static Object resetPassword(Req q) {
        User u = named(q);
        need(u.mayReset, 403, "请先验证手机");
        need(!q.s("password").isEmpty() && q.s("password").equals(q.s("rePassword")), 400, "两次输入的密码不一致");
        u.pwd = q.s("password");
        u.mayReset = false;
        return null;
    }

    /**
     * Real-name: an 18-digit Chinese ID (17 digits + digit/X) whose digits 7-14 are a real past birth
     * date (or the old 15-digit form, 19YYMMDD at digits 7-12, which the app's form also takes); the
     * age gives age_scope 1 (<8), 2 (8-15), 3 (16-17), 4 (adult); minors get fcm 1.
     */
    static Object realName(Req q) {
        User u = user(q);
        String id = q.s("idcard").toUpperCase();
        need(u.idCard.isEmpty(), 409, "已完成实名认证");
        need(q.s("real_name").length() >= 2, 400, "请输入真实姓名");
        need(id.matches("\\d{17}[\\dX]|\\d{15}"), 400, "身份证号格式不正确");
        LocalDate birth;
        try { birth = LocalDate.parse(id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT)); }
        catch (Exception e) { throw new Fail(400, "身份证号格式不正确"); }
        need(!birth.isAfter(LocalDate.now()) && birth.getYear() >= 1900, 400, "身份证号格式不正确");
        int age = java.time.Period.between(birth, LocalDate.now()).getYears();
        u.ageScope = age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4;
        u.fcm = age < 18 ? 1 : 0;
        u.idCard = id;
        u.realName = q.s("real_name");
        return o("age_scope", u.ageScope, "fcm", u.fcm, "id_card", mask(id));
    }

    // ---------------------------------------------------------------- pay

    static Object createOrder(Req q) {
        User u = user(q);
        String type = q.s("payment_type");
        boolean offered = false;
        Object types = ((Map<?, ?>) cfg.get("setting")).get("payType");
        if (types instanceof List) for (Object t : (List<?>) types) offered |= t instanceof Map && type.equals(((Map<?, ?>) t).get("value"));
        need(offered && type.matches("alipay_app|wechat_h5|ebank_h5"), 400, "不支持的支付方式");
        need(setting("rechargeRealName") == 0 || !u.idCard.isEmpty(), 403, "请先完成实名认证");
        need(q.l("money", 0) > 0, 400, "金额错误");
        need(!q.s("cp_order_no").isEmpty(), 400, "缺少订单号");
        String no = "SO" + System.currentTimeMillis() + hex(2);
        orders.put(no, o("order_no", no, "uid", u.uid, "cp_order_no", q.s("cp_order_no"), "money", q.l("money", 0),
                "payment_type", type, "product_name", q.s("product_name"), "server_id", q.s("server_id"), "extension", q.s("extension"), "paid", false));
        if (type.equals("alipay_app")) {
            String biz = Json.write(o("out_trade_no", no, "total_amount", String.format("%.2f", yuan(q.l("money", 0))),
                    "subject", q.s("product_name"), "product_code", "QUICK_MSECURITY_PAY"));
            // The sign is random hex here, not an RSA2 signature over the other parameters as
            // Alipay's app payment expects. The app_id is a fixed value.
            return o("param", o("app_id", "2021000000000000", "method", "alipay.trade.app.pay",
                    "charset", "utf-8", "sign_type", "RSA2", "version", "1.0", "biz_content", biz,
                    "notify_url", "https://apigateway.gameplatform.example/api/pay/notify", "sign", hex(32)), "url", "", "method", "");
        }
        // wechat's page is loaded as is (like a real mweb_url), so its url names the order; ebank posts param to it
        String url = "https://apigateway.gameplatform.example/api/pay/h5";
        return o("param", o("order_no", no, "payment_type", type), "url", type.equals("ebank_h5") ? url : url + "?order_no=" + no,
                "method", type.equals("ebank_h5") ? "POST" : "GET");
    }

    static Object h5PayPage(Req q) {
        Map<String, Object> o = orders.get(q.s("order_no"));
        need(o != null, 404, "订单不存在");
        return page("收银台", "订单 " + o.get("order_no") + "，金额 " + String.format("%.2f", yuan((Long) o.get("money")))
                + " 元 <a id='pay' href='/api/pay/h5/confirm?order_no=" + o.get("order_no") + "'>确认支付</a>");
    }

    /** Marks an order paid (admin /_stub/pay or the H5 page's confirm link). */
    static Object payOrder(Req q) {
        Map<String, Object> o = orders.get(q.s("order_no"));
        need(o != null, 404, "订单不存在");
        if (!Boolean.TRUE.equals(o.get("paid"))) {
            o.put("paid", true);
            users.get((String) o.get("uid")).paid += (Long) o.get("money");
        }
        return o;
    }

    // ---------------------------------------------------------------- account centre

    static final Object[][] GIFTS = {
            {1, "新手礼包", "金币x1000、体力x50", "创建角色后可在游戏内邮箱兑换"},
            {2, "每日礼包", "钻石x20", "每个账号限领一次"},
            {3, "限量礼包", "稀有坐骑x1", "数量有限，先到先得"}};

    static Object giftList(Req q) {
        User u = user(q);
        List<Object> l = new ArrayList<>();
        for (Object[] g : GIFTS) {
            String code = u.gifts.get((Integer) g[0]);
            l.add(o("giftId", g[0], "giftName", g[1], "giftIntro", g[2], "giftDescribe", g[3],
                    "giftCode", code == null ? "" : code, "status", code == null ? 0 : 1, "time", "2026-01-01至2027-12-31"));
        }
        return l;
    }

    static Object giftGet(Req q) {
        User u = user(q);
        int id = (int) q.l("gift_id", -1);
        need(giftStock.containsKey(id), 404, "礼包不存在");
        need(!u.gifts.containsKey(id), 409, "您已领取过该礼包");
        need(giftStock.get(id) > 0, 410, "礼包已领完");
        giftStock.put(id, giftStock.get(id) - 1);
        String code = hex(5).toUpperCase();
        u.gifts.put(id, code);
        return o("code", code);
    }

    static Object vipQuery(Req q) {
        User u = user(q);
        long min = ((Number) cfg.get("vipMinMoney")).longValue();
        need(u.paid >= min, 10000000, String.format("累计充值满%.0f元即可成为VIP，享受专属客服", yuan(min)));
        return o("status", u.vipMobile.isEmpty() ? 0 : 1,
                "tip", u.vipMobile.isEmpty() ? "请完善联系方式，专属客服将尽快联系您" : "您的专属客服已就绪",
                "vipLink", "http://chat.gamesdk.example/service?_type=vip&uid=" + u.uid);
    }

    static Object vipAdd(Req q) {
        User u = user(q);
        mobile(q.s("mobile"));
        need(q.s("qq").matches("[1-9]\\d{4,11}"), 400, "请输入正确的QQ号");
        u.vipMobile = q.s("mobile");
        u.vipQq = q.s("qq");
        return o("status", 1, "tip", "提交成功，专属客服将尽快联系您");
    }

    /** Exercises: category 1 level red packets (fixed states), 2 recharge red packets (state from paid orders). */
    static final Object[][] EXERCISES = {
            {101, 1, 100, "角色等级达到10级", 1, 0}, {102, 1, 200, "角色等级达到30级", 2, 0}, {103, 1, 500, "角色等级达到50级", 4, 0},
            {201, 2, 100, "累计充值6元", 0, 600}, {202, 2, 300, "累计充值30元", 0, 3000}};

    static int state(User u, Object[] e) {
        if (u.joined.contains((Integer) e[0])) return 3;
        if ((Integer) e[1] == 2) return u.paid >= (Integer) e[5] ? 1 : 2;
        return (Integer) e[4];
    }

    static Object exercises(Req q) {
        User u = user(q);
        need(!q.s("role_id").isEmpty(), 10000031, "请先进入游戏创建角色");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object[] e : EXERCISES) {
            if (q.l("type", 0) != 0 && q.l("type", 0) != (Integer) e[1]) continue;
            Integer remain = exRemain.get((Integer) e[0]);
            l.add(o("id", e[0], "type", e[1], "amount", yuan((Integer) e[2]), "intro", e[3],
                    "numberLimit", remain != null, "remainCount", remain == null ? 0 : remain, "totalCount", remain == null ? 0 : 100,
                    "state", state(u, e), "timeLimit", (Integer) e[1] == 1, "remainTime", 3));
        }
        return o("expireIn", cfg.get("expireIn"), "records", slice(l, q, 15));
    }

    static Object joinExercise(Req q) {
        User u = user(q);
        need(!q.s("role_id").isEmpty(), 10000031, "请先进入游戏创建角色");
        need(!u.mobile.isEmpty() && !u.idCard.isEmpty(), 403, "请绑定手机号和身份证后重试！");
        Object[] e = null;
        for (Object[] x : EXERCISES) if (x[0].equals((int) q.l("activity_id", -1))) e = x;
        need(e != null, 404, "活动不存在");
        need(state(u, e) == 1, 409, "当前不可领取");
        Integer remain = exRemain.get((Integer) e[0]);
        need(remain == null || remain > 0, 410, "红包已领完");
        if (remain != null) exRemain.put((Integer) e[0], remain - 1);
        u.joined.add((Integer) e[0]);
        long cents = (Integer) e[2];
        if ((Integer) e[1] == 1) u.normal += cents; else u.flash += cents;
        addLog(u, "领取红包：" + e[3], 2, cents);
        return balances(u);
    }

    static Object wxQrcode(Req q) {
        User u = user(q);
        if (u.bindCode.isEmpty()) u.bindCode = hex(3).toUpperCase();
        return o("qrcode_url", "https://apps.gamesdk.example/award_account/bind_wechat/qrcode.png?bind_code=" + u.bindCode,
                "bind_code", u.bindCode, "wx_account_name", cfg.get("wxAccountName"));
    }

    /** Admin: what scanning the QR code with WeChat does — binds the account of bind_code. */
    static Object wxScan(Req q) {
        for (User u : users.values())
            if (!u.bindCode.isEmpty() && u.bindCode.equals(q.s("bind_code"))) {
                u.wx = true;
                u.wxName = q.s("nickname").isEmpty() ? "微信用户" : q.s("nickname");
                return o("uid", u.uid, "wxNickName", u.wxName);
            }
        throw new Fail(404, "绑定码无效");
    }

    /**
     * Admin: seeds a user's history — logs=n income rows "测试收入 i", withdrawals=m records "测试提现 i"
     * (states 1..6 in turn) — and adds normal / flash (cents) to the balances.
     */
    static Object seed(Req q) {
        User u = user(q);
        for (int i = 1; i <= q.l("logs", 0); i++) addLog(u, "测试收入 " + i, 2, 100);
        for (int i = 1; i <= q.l("withdrawals", 0); i++)
            u.withdrawals.add(o("title", "测试提现 " + i, "createTime", System.currentTimeMillis() / 1000, "amount", 1, "state", (i - 1) % 6 + 1));
        u.normal += q.l("normal", 0);
        u.flash += q.l("flash", 0);
        return balances(u);
    }

    static Object withdraw(Req q) {
        User u = user(q);
        int type = (int) q.l("account_type", 0), level = (int) q.l("level_id", -1);
        need(type == 1 || type == 2, 400, "提现类型错误");
        need(u.wx, 403, "请先绑定微信");
        Integer amount = null;
        for (Object g : type == 1 ? gears(1, 1, 2, 5, 3, 10) : gears(11, 1, 12, 2)) {
            Map<?, ?> m = (Map<?, ?>) g;
            if (m.get("id").equals(level)) amount = (Integer) m.get("amount");
        }
        need(amount != null, 400, "提现档位不存在");
        long cents = amount * 100L;
        need((type == 1 ? u.normal : u.flash) >= cents, 400, "余额不足");
        if (type == 1) u.normal -= cents; else u.flash -= cents;
        u.withdrawals.add(o("title", type == 1 ? "红包提现" : "闪电提现", "createTime", System.currentTimeMillis() / 1000,
                "amount", amount, "state", 1));
        addLog(u, "提现", 1, cents);
        return balances(u);
    }

    static Object state() throws IllegalAccessException {
        List<Object> us = new ArrayList<>();
        for (User u : users.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (java.lang.reflect.Field f : User.class.getDeclaredFields()) m.put(f.getName(), f.get(u));
            us.add(m);
        }
        return o("users", us, "sms", sms, "orders", orders.values(), "config", cfg);
    }
}
