package com.galvafen.sdk.p;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.i.IChannel;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.login.ChannelResultHandler;
import com.galvafen.sdk.manager.EventObjectManager;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up of the pay and real-name tests: the stand-in's setting (stubs/server), the SDK bound to a game
 * activity with the game's callback recorded, the channel inited once, and a login through the
 * stand-in that goes the program's way (100003 -> oauth token -> token event -> queryUser).
 */
public final class PayAuthTestSupport {

    private static final String STUB = "http://apigateway.gameplatform.example/_stub/";
    private static final List<Intent> STARTED = new ArrayList<>();

    private PayAuthTestSupport() {
    }

    /** What the game's callback heard, e.g. "pay 1000010", "auth 1000054". */
    public static final class Game implements IGalvaFenSDKCallBack {
        public final List<String> calls = new ArrayList<>();

        public void onInitResult(int code, String msg) { calls.add("init " + code); }
        public void onLoginResult(int code, String msg, String userId, String token, boolean loggedIn) { calls.add("login " + code); }
        public void onExitResult(int code) { calls.add("exit " + code); }
        public void onLogoutResult(int code, String msg) { calls.add("logout " + code); }
        public void onServerListResult(int code, String msg, String json) { calls.add("servers " + code); }
        public void onUserAuthResult(int code) { calls.add("auth " + code); }
        public void onPayResult(int code, String msg) { calls.add("pay " + code); }
    }

    /**
     * Loads the stand-in's remote setting with the given fields changed (on this side only: the stand-in
     * is shared, so it is neither reset nor reconfigured; tests use fresh names) and clears the session.
     */
    public static Game setUp(String settingJson) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtils2.init(app);
        UserSession.getInstance().setApplication(app);
        UserSession.getInstance().setUserEntity(null);
        UserSession.getInstance().saveToken("");
        JSONObject setting = stub("config").getJSONObject("setting");
        if (settingJson != null) setting.putAll(JSON.parseObject(settingJson));
        CoreInnerSDK.getInstance().setRemoteSetting(setting.toJavaObject(VariableSetting.class));
        Game game = new Game();
        set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mXYCallbackHolder", new ChannelResultHandler(game));
        Activity gameActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (get(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mActivity") == null) {
            set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mActivity", gameActivity);
        }
        LoginHelper.getInstance().attach(gameActivity);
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
        started(0);
        STARTED.clear();
        game.calls.clear();
        return game;
    }

    /**
     * Registers the account with the stand-in and logs it in the program's way; waits for the session's
     * user and the anti-addiction answer (a real-name result, or the real-name page 204).
     */
    public static void login(Game game, String name) throws Exception {
        String username = name + Long.toString(System.nanoTime() % 100000000L, 36);
        String gateway = "https://apigateway.gameplatform.example/api/account-server/";
        String form = "username=" + username + "&password=" + MD5.md5("secret88");
        send(gateway + "register", form, "application/x-www-form-urlencoded");
        JSONObject user = JSON.parseObject(send(gateway + "login", form, "application/x-www-form-urlencoded")).getJSONObject("data");
        CoreInnerSDK.getInstance().onResult(100003, user.toJSONString());
        await(() -> UserSession.getInstance().getUserEntity() != null
                && (game.calls.toString().contains("auth ") || started(204) != null));
    }

    /** The last intent the app started for GalvaFenMainActivity with that action, or null. */
    public static Intent started(int action) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            STARTED.add(next);
        }
        Intent found = null;
        for (Intent intent : STARTED) {
            if (GalvaFenMainActivity.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("MAIN_ACTION_MAKE", 0) == action) found = intent;
        }
        return found;
    }

    /** Opens the host as the last intent the app started for that action. */
    public static FragmentActivity open(int action) {
        Intent intent = started(action);
        if (intent == null) throw new AssertionError("action " + action + " not started");
        return Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup().get();
    }

    /** The visible page on top of the host. */
    public static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i);
        }
        return null;
    }

    public static void type(Activity activity, int key, String text) {
        ((TextView) activity.findViewById(key)).setText(text);
    }

    /** Runs the main looper until the condition holds (replies come from OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The stand-in's admin answer's data: "config", "state" (its users, SMS codes by "purpose:mobile", orders). */
    public static JSONObject stub(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(STUB + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8")).getJSONObject("data");
        }
    }

    static String send(String url, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    static Object get(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
