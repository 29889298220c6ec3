package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.i.IChannel;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.login.ChannelResultHandler;
import com.galvafen.sdk.manager.EventObjectManager;
import com.galvafen.sdk.p.GalvaFenChannelSDK;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.http.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the SDK tests: the game server stand-in (stubs/server, see coord/server.md) and its admin
 * calls, the SDK state the screens read, logins the program's way, running the main looper while
 * worker tasks and OkHttp replies finish, the activities started, and finding, typing and tapping views.
 * The stand-in is shared, so it is neither reset nor reconfigured for good: tests use fresh names.
 */
public final class SdkTestSupport {

    /**
     * Base URL for the account paths. account() appends "register" or "login".
     */
    public static final String GATEWAY = "https://apigateway.gameplatform.example/api/account-server/";
    public static final String PASSWORD = "abc12345";
    /**
     * The shadow application hands each started intent out only once, so they are kept here for
     * repeated lookups.
     */
    private static final List<Intent> STARTED = new ArrayList<>();

    private SdkTestSupport() {
    }

    // ---------------------------------------------------------------- HTTP and the stand-in

    /** A GET (body null) or POST of that content type; the reply body. */
    public static String http(String url, String body, String type) {
        // With a null body the connection uses the default GET and sends no content type. A
        // non-2xx reply makes getInputStream throw, and that is rethrown unchecked.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GET (json null) or POST to the stand-in's admin path (e.g. "/_stub/config"); the reply body. */
    public static String stub(String path, String json) {
        // Plain HTTP on port 80 of loopback.
        return http("http://127.0.0.1" + path, json, "application/json");
    }

    /** A form POST; the reply body. */
    public static String form(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Only the values are URL-encoded, not the keys. A null value makes encode throw.
            if (body.length() > 0) body.append('&');
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return http(url, body.toString(), "application/x-www-form-urlencoded");
    }

    /** Creates a named account with the stand-in, as another device would. */
    public static JSONObject registerAccount(String username, String password) {
        return account("register", username, password);
    }

    /** A fresh account name, registered with the stand-in with that password. */
    public static String newAccount(String prefix, String password) {
        String name = unique(prefix);
        registerAccount(name, password);
        return name;
    }

    /** Logs a named account in with the stand-in; its reply. */
    public static JSONObject accountLogin(String username, String password) {
        return account("login", username, password);
    }

    private static JSONObject account(String path, String username, String password) {
        // The password is sent through the app's MD5 helper, never in plain text.
        return JSON.parseObject(form(GATEWAY + path, Map.of("username", username, "password", MD5.md5(password))));
    }

    /** A signed POST through the app's HTTP stack; the reply's data (asserting status 200). */
    public static JSONObject post(String url, Map params) {
        JSONObject reply = JSON.parseObject(HttpUtils.getInstance().httpSynPost(url, params));
        // Fails the test, with the full reply as the message, unless status is 200.
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("status"));
        Object data = reply.get("data");
        // Absent data, or data that is not an object, yields an empty object so callers can read
        // fields without a null check.
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    /** The SMS code the stand-in sent for "purpose:target" (e.g. "bind:13800000000"). */
    public static String smsCode(String key) {
        return JSON.parseObject(stub("/_stub/state", null)).getJSONObject("data").getJSONObject("sms").getString(key);
    }

    /** The last params the stand-in received on that path. */
    public static JSONObject lastReceived(String path) {
        JSONArray all = JSON.parseObject(stub("/_stub/received?path=" + path, null)).getJSONArray("data");
        // Null when nothing was received on that path. Otherwise the params of the newest request.
        return all.isEmpty() ? null : all.getJSONObject(all.size() - 1).getJSONObject("params");
    }

    public static String unique(String prefix) {
        // nanoTime mod 10^8 in base 36, at most 6 characters. For example, 12345678 becomes
        // "7clzi". Names repeat only when two calls share that remainder.
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        // "139" plus microseconds mod 10^8, padded to 8 digits, gives 11 digits. For example, 1234
        // µs gives "13900001234". The sequence wraps every 100 s.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    // ---------------------------------------------------------------- SDK state and logins

    /** What the game's callback heard, e.g. "pay 1000010", "auth 1000054". */
    public static final class Game implements IGalvaFenSDKCallBack {
        public final List<String> calls = new ArrayList<>();

        /**
         * Only the code is recorded, never the message. Tests match strings like "pay 1000010".
         */
        public void onInitResult(int code, String msg) { calls.add("init " + code); }
        public void onLoginResult(int code, String msg, String userId, String token, boolean loggedIn) { calls.add("login " + code); }
        public void onExitResult(int code) { calls.add("exit " + code); }
        public void onLogoutResult(int code, String msg) { calls.add("logout " + code); }
        public void onServerListResult(int code, String msg, String json) { calls.add("servers " + code); }
        public void onUserAuthResult(int code) { calls.add("auth " + code); }
        public void onPayResult(int code, String msg) { calls.add("pay " + code); }
    }

    /** Operation codes (and messages) the channel reported to the SDK. */
    public static final class Results extends ChannelResultHandler {
        public final List<Integer> codes = new ArrayList<>();
        public final List<String> messages = new ArrayList<>();

        Results() {
            // The cast chooses the constructor taking the callback. No callback is needed, because
            // handleResult is overridden and never forwards.
            super((IGalvaFenSDKCallBack) null);
        }

        @Override
        public void handleResult(int operationCode, String message) {
            codes.add(operationCode);
            messages.add(message);
        }
    }

    /** Clears the session, loads the stand-in's remote setting (those fields changed here only), installs the handler. */
    private static void reset(String settingJson, ChannelResultHandler handler) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CachedDeviceUtils.init(app);
        UserSession.getInstance().setApplication(app);
        UserSession.getInstance().setUserEntity(null);
        UserSession.getInstance().saveToken("");
        JSONObject setting = JSON.parseObject(stub("/_stub/config", null)).getJSONObject("data").getJSONObject("setting");
        if (settingJson != null) setting.putAll(JSON.parseObject(settingJson));
        CoreInnerSDK.getInstance().setRemoteSetting(setting.toJavaObject(VariableSetting.class));
        set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mXYCallbackHolder", handler);
    }

    /** The host and login screens' set-up: a clean session; records what the channel reports. */
    public static Results hostSetUp() throws Exception {
        Results results = new Results();
        reset(null, results);
        ResourceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        CachedDeviceUtils.init(Robolectric.buildActivity(Activity.class).setup().get());
        UserSession.getInstance().setChannelUser(null);
        UserSession.getInstance().saveUsername("");
        return results;
    }

    /**
     * The pay and real-name set-up: the SDK bound to a game activity with the game's callback recorded
     * and the channel inited once.
     */
    public static Game gameSetUp(String settingJson) throws Exception {
        Game game = new Game();
        reset(settingJson, new ChannelResultHandler(game));
        Activity gameActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // mActivity is set only when empty, so an activity an earlier test fixed stays in place.
        if (get(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mActivity") == null) {
            set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mActivity", gameActivity);
        }
        LoginHelper.getInstance().attach(gameActivity);
        // A registered IGalvaFenTokenListener is taken to mean the channel was already inited, so
        // init runs at most once per sandbox.
        Collection<?> listeners = ((Map<?, Collection<?>>) get(EventObjectManager.getInstance(), EventObjectManager.class, "subscribers"))
                .get(IGalvaFenTokenListener.class);
        if (listeners == null || listeners.isEmpty()) {
            LoginHelper.getChannelSdk().init();
        }
        // The channel keeps the remote setting it was inited with; each test loads the stand-in's anew.
        set(LoginHelper.getChannelSdk(), GalvaFenChannelSDK.class, "mVariableSetting", CoreInnerSDK.getInstance().getRemoteSetting());
        // The channel may start its pages from an activity fixed on first use (an earlier test's):
        // let that one start them through this test's instrumentation.
        Object channelActivity = IChannel.class.getField("mActivity").get(null);
        set(channelActivity, Activity.class, "mInstrumentation", InstrumentationRegistry.getInstrumentation());
        // Cleared last, so intents started during set-up, such as by channel init, are not
        // counted.
        clearStarted();
        game.calls.clear();
        return game;
    }

    /**
     * Registers an account with the stand-in and logs it in the program's way (100003 -> oauth token ->
     * token event -> queryUser); waits for the session's user and the anti-addiction answer (a
     * real-name result, or the real-name page 204).
     */
    public static Game login(Game game, String name) throws Exception {
        // The account is registered and logged in with the same password. The login reply's data
        // becomes the 100003 message.
        JSONObject user = accountLogin(newAccount(name, "secret88"), "secret88").getJSONObject("data");
        CoreInnerSDK.getInstance().onResult(100003, user.toJSONString());
        await(() -> UserSession.getInstance().getUserEntity() != null
                && (game.calls.toString().contains("auth ") || started(204) != null));
        return game;
    }

    /**
     * A new guest (true) or registered account, logged in the way the login leaves the session (oauth
     * reply -> UserEntity, QUERY_USER_INFO -> UserExtend2); role id "role-1" as submitExtraData sets
     * it. Tried again when another test resets the shared stand-in in between.
     */
    public static UserEntity login(boolean guest) throws Exception {
        // Up to three attempts. Only an AssertionError is retried; any other exception propagates
        // at once.
        for (int attempt = 1; ; attempt++) {
            try {
                return tryLogin(guest);
            } catch (AssertionError e) {
                if (attempt == 3) throw e;
            }
        }
    }

    private static UserEntity tryLogin(boolean guest) throws Exception {
        // Pages of an earlier test (in the same sandbox) stop hearing events and sharing dialogs.
        set(null, EventDispatcher.class, "instance", null);
        set(null, LoadingDialogManager.class, "instance", null);
        UserSession session = UserSession.getInstance();
        session.setApplication(RuntimeEnvironment.getApplication());
        ResourceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new CommonRequestParam<>();
        JSONObject channelUser;
        if (guest) {
            params.put("ssid", UUID.randomUUID().toString());
            channelUser = post(Constant.SDK.URL.ACCOUNT_GUEST_LOGIN, params);
        } else {
            // "mc" plus 12 hex digits of a random UUID, so each run registers a new name.
            params.put("username", "mc" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            params.put("password", MD5.md5(PASSWORD));
            channelUser = post(Constant.SDK.URL.Register.REGISTER_BY_USERNAME, params);
        }
        Map<String, Object> oauth = new CommonRequestParam<>();
        // sid is the Base64 of the channel user's JSON in UTF-8.
        oauth.put("sid", Base64.getEncoder().encodeToString(channelUser.toJSONString().getBytes(StandardCharsets.UTF_8)));
        UserEntity user = JSON.parseObject(post(Constant.SDK.URL.T_OAUTH_TOKEN, oauth).toJSONString(), UserEntity.class);
        session.setUserEntity(user);
        session.setSessionId("role-1");
        refreshUserExtend2();
        return user;
    }

    /** QUERY_USER_INFO again, as the login does, into the session. */
    public static void refreshUserExtend2() {
        // Throws if the session has no user entity yet. Call it only after a login.
        UserSession.getInstance().getUserEntity().setUserExtend2(
                post(Constant.SDK.URL.QUERY_USER_INFO, new UserRequestParam<>()).toJavaObject(UserEntity.UserExtend2.class));
    }

    /** Binds a phone and an ID card (adult) on the stand-in, into the session as the bind screens store them. */
    public static void bindPhoneAndIdCard() throws Exception {
        String phone = newPhone();
        Map<String, Object> params = new CommonRequestParam<>();
        params.put("uid", UserSession.getInstance().getSdkUserId());
        params.put("phone", phone);
        post(Constant.SDK.URL.SEND_PHONE_CODE, params);
        params = new CommonRequestParam<>();
        params.put("uid", UserSession.getInstance().getSdkUserId());
        params.put("phone", phone);
        params.put("code", smsCode("bind:" + phone));
        post(Constant.SDK.URL.BIND_PHONE, params);
        params = new CommonRequestParam<>();
        params.put("uid", UserSession.getInstance().getSdkUserId());
        params.put("real_name", "张三");
        params.put("idcard", "110101199001011234");
        JSONObject reply = post(Constant.SDK.URL.ADDICTION, params);
        // Keeps the first 3 and last 4 digits. For example, "13912345678" becomes "139****5678".
        UserSession.getInstance().getUserExtend().setAuthPhone(phone.substring(0, 3) + "****" + phone.substring(7));
        // Stores the id card as the reply returns it, not the number sent.
        UserSession.getInstance().getUserExtend().setIdCard(reply.getString("id_card"));
    }

    /** Binds WeChat on the stand-in (its QR scan), then reloads UserExtend2. */
    public static void bindWeChat() throws Exception {
        String code = post(Constant.SDK.URL.AccountCenter.BIND_WX, new UserRequestParam<>()).getString("bind_code");
        stub("/_stub/wx_scan?bind_code=" + code + "&nickname=mcwx", "{}");
        refreshUserExtend2();
    }

    /** Adds balance-log rows, withdrawal records and normal balance (cents) to the user on the stand-in. */
    public static void seed(int logs, int withdrawals, int normalCents) throws Exception {
        // The values go into the query unescaped. uid is the session's SDK user.
        stub("/_stub/seed?uid=" + UserSession.getInstance().getSdkUserId() + "&logs=" + logs
                + "&withdrawals=" + withdrawals + "&normal=" + normalCents, "{}");
        refreshUserExtend2();
    }

    /** The game's callback as CoreInnerSDK.init installs it; returns the onUserAuthResult codes it gets. */
    public static List<Integer> gameAuthResults() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Every callback method is void, so the handler returns null. Only the onUserAuthResult
        // codes are collected.
        IGalvaFenSDKCallBack game = (IGalvaFenSDKCallBack) Proxy.newProxyInstance(IGalvaFenSDKCallBack.class.getClassLoader(),
                new Class<?>[]{IGalvaFenSDKCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUserAuthResult")) codes.add((Integer) args[0]);
                    return null;
                });
        set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mXYCallbackHolder", new ChannelResultHandler(game));
        return codes;
    }

    /** The field of that class on the target (null: a static field). */
    public static Object get(Object target, Class<?> type, String name) {
        // getDeclaredField sees only fields declared on exactly that class. Name the declaring
        // class, not a subclass. A missing field fails the test.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a field of that class on the target, or a static field when the target is null. A
     * missing field fails the test.
     */
    public static void set(Object target, Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- the main looper

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Uses the wall-clock deadline. The looper runs before each check, so the condition is not
        // tested before the first idle. A timeout of 0 or less returns false at once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The pause lets worker and OkHttp threads post their results to the looper.
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper until the condition holds (replies come from OkHttp's threads); fails after 60 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!idleUntil(condition, 60000)) throw new AssertionError("timed out");
    }

    public static void idle() throws Exception {
        // The condition is never true, so this always runs the looper for about 300 ms.
        idleUntil(() -> false, 300);
    }

    /** Runs the looper until this toast text shows (the stand-in answered), for up to 10 s. */
    public static void assertToast(String text) throws Exception {
        // The wait's result is ignored. If the toast never shows, the assertion below fails with
        // the text actually shown.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- activities started and opened

    /** Every activity the app started since the last clearStarted(), oldest first. */
    public static List<Intent> startedActivities() {
        Intent intent;
        // Drains the shadow's queue into STARTED. Each call adds only intents started since the
        // previous call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            STARTED.add(intent);
        }
        return STARTED;
    }

    public static void clearStarted() {
        // Drains first, so intents started before this call are counted as seen and then dropped.
        startedActivities();
        STARTED.clear();
    }

    /** The last started intent for that activity class with that MAIN_ACTION_MAKE, or null. */
    public static Intent started(Class<?> activity, int action) {
        Intent found = null;
        for (Intent intent : startedActivities()) {
            // Intents without a component are skipped. A missing extra reads as 0, so action 0
            // matches intents that have none.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())
                    && intent.getIntExtra("MAIN_ACTION_MAKE", 0) == action) {
                found = intent;
            }
        }
        return found;
    }

    /** The last intent the app started for GalvaFenMainActivity with that action, or null. */
    public static Intent started(int action) {
        return started(GalvaFenMainActivity.class, action);
    }

    /** Opens the host as the last intent the app started for that action. */
    public static FragmentActivity openStarted(int action) {
        Intent intent = started(action);
        if (intent == null) throw new AssertionError("action " + action + " not started");
        return Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup().get();
    }

    /** Opens the host for that action. */
    public static ActivityController<GalvaFenMainActivity> open(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalvaFenMainActivity.class);
        intent.putExtra("MAIN_ACTION_MAKE", action);
        // setup() runs create, start and resume. The idle after it runs work those steps posted.
        ActivityController<GalvaFenMainActivity> controller = Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens the account centre as showAccountCenter() does. */
    public static ActivityController<GalvaFenMainActivity> openCentre() throws Exception {
        ActivityController<GalvaFenMainActivity> controller = open(201);
        idle();
        return controller;
    }

    /** Logs a new guest (true) or registered account in and opens the account centre. */
    public static ActivityController<GalvaFenMainActivity> openCentre(boolean guest) throws Exception {
        login(guest);
        return openCentre();
    }

    /** Taps the centre's bottom tab and returns its page. */
    public static <T extends Fragment> T centreTab(GalvaFenMainActivity centre, int tab, Class<T> type) throws Exception {
        centre.findViewById(tab).performClick();
        idle();
        return top(centre, type);
    }

    /** Ends the centre; a loading dialog a test left counted is dropped, as it is shared by activity class. */
    public static void close(ActivityController<GalvaFenMainActivity> centre) {
        // The dialog is force-hidden before destroy, so the next test does not inherit its count.
        LoadingDialogManager.getInstance().forceHideDialog(centre.get());
        centre.destroy();
    }

    /** The visible page on top of the host. */
    public static Fragment top(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last visible fragment in the manager's order wins.
            if (f != null && f.isVisible()) top = f;
        }
        return top;
    }

    /** The last page added to the host, shown yet or not, or null. */
    public static Fragment last(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** The last page added to the host once the main looper has run. */
    public static Fragment lastIdled(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return last(activity);
    }

    /** The page shown on top, once it is of that class. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(FragmentActivity activity, Class<T> type) throws Exception {
        assertTrue("top page is " + type.getSimpleName(), idleUntil(() -> type.isInstance(top(activity)), 10000));
        return (T) top(activity);
    }

    /** The page's tab (a child fragment) of that class, once the pager has made it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(Fragment page, Class<T> type, int index) throws Exception {
        Object[] found = new Object[1];
        assertTrue("tab " + type.getSimpleName(), idleUntil(() -> {
            int i = 0;
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                // i counts only fragments of that class that have a view, so index is 0-based
                // among those. Once found[0] is set, it stays set across polls.
                if (type.isInstance(f) && f.getView() != null && i++ == index) found[0] = f;
            }
            return found[0] != null;
        }, 10000));
        return (T) found[0];
    }

    // ---------------------------------------------------------------- views

    /** The visible view of the activity showing that text, or null. */
    public static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        // Hidden views and their subtrees are skipped. The search is depth-first, returns the
        // first exact match in child order, and compares the whole text.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View view(Activity activity, int key) {
        View v = activity.findViewById(key);
        if (v == null) throw new AssertionError("no view " + key);
        return v;
    }

    /** The view a page finds by that key (an R.drawable key, as @ViewInject uses it). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Fragment page, int key) {
        // The key is mapped through ResourceHelper before lookup. This throws if the page has no
        // view yet.
        return (V) page.getView().findViewById(ResourceHelper.getResourceId(key));
    }

    public static void type(Activity activity, int key, String text) {
        ((TextView) view(activity, key)).setText(text);
    }

    public static void type(View root, int key, String text) {
        ((TextView) root.findViewById(key)).setText(text);
    }

    public static String text(Fragment page, int key) {
        return ((TextView) view(page, key)).getText().toString();
    }

    public static void setText(Fragment page, int key, String text) {
        ((TextView) view(page, key)).setText(text);
    }

    public static void click(Fragment page, int key) throws Exception {
        View v = view(page, key);
        // performClick returns false when no click listener is set, which fails the test.
        assertTrue("clickable " + v, v.performClick());
        idle();
    }

    /** The row view at that position, once the list has that many rows (laid out to find it). */
    public static View row(RecyclerView list, int position) throws Exception {
        // Waits up to 10 s for position + 1 rows. The list is then laid out at 1080x1920 so view
        // holders exist. Only rows inside that area get a holder.
        assertTrue("rows: " + (position + 1), idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > position, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
