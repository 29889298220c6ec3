package com.galvafen.sdk.p;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.login.ChannelResultHandler;
import com.galvafen.sdk.manager.EventObjectManager;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.activity.HostTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static com.galvafen.sdk.SdkTestSupport.clearStarted;
import static com.galvafen.sdk.SdkTestSupport.started;

/**
 * Set-up of the pay, exit and real-name tests: the stand-in reset (HostTestSupport), the SDK bound to a
 * game activity with the game's callback recorded, the channel inited once, and a login through the
 * stand-in that goes the program's way (100003 -> oauth token -> token event -> queryUser).
 */
public final class PayAuthTestSupport {

    private PayAuthTestSupport() {
    }

    /** What the game's callback heard, e.g. "pay 1000010", "auth 1000054", "exit 1". */
    public static final class Game implements IGalvaFenSDKCallBack {
        public final List<String> calls = new ArrayList<>();

        public void onInitResult(int code, String msg) { calls.add("init " + code); }
        public void onLoginResult(int code, String msg, String userId, String token, boolean loggedIn) { calls.add("login " + code); }
        public void onExitResult(int code) { calls.add("exit " + code); CoreInnerSDK.getInstance().killProcess(); }
        public void onLogoutResult(int code, String msg) { calls.add("logout " + code); }
        public void onServerListResult(int code, String msg, String json) { calls.add("servers " + code); }
        public void onUserAuthResult(int code) { calls.add("auth " + code); }
        public void onPayResult(int code, String msg) { calls.add("pay " + code); }
    }

    public static Game setUp(String settingJson) throws Exception {
        HostTestSupport.post("http://apigateway.gameplatform.example/_stub/reset", null);
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtils2.init(app);
        UserSession.getInstance().setApplication(app);
        UserSession.getInstance().setUserEntity(null);
        UserSession.getInstance().saveToken("");
        String config = HostTestSupport.post("http://apigateway.gameplatform.example/_stub/config",
                "{\"smsCode\":\"123456\"" + (settingJson == null ? "" : ",\"setting\":" + settingJson) + "}");
        JSONObject data = JSON.parseObject(config);
        data = data.containsKey("data") ? data.getJSONObject("data") : data;
        CoreInnerSDK.getInstance().setRemoteSetting(data.getJSONObject("setting").toJavaObject(VariableSetting.class));
        Game game = new Game();
        set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mXYCallbackHolder", new ChannelResultHandler(game));
        if (get(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mActivity") == null) {
            Activity gameActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            set(CoreInnerSDK.getInstance(), CoreInnerSDK.class, "mActivity", gameActivity);
            LoginHelper.getInstance().attach(gameActivity);
        }
        Collection<?> listeners = ((Map<?, Collection<?>>) get(EventObjectManager.getInstance(), EventObjectManager.class, "subscribers"))
                .get(IGalvaFenTokenListener.class);
        if (listeners == null || listeners.isEmpty()) {
            LoginHelper.getChannelSdk().init();
        }
        // The channel keeps the remote setting it was inited with; each test loads the stand-in's anew.
        set(LoginHelper.getChannelSdk(), GalvaFenChannelSDK.class, "mVariableSetting", CoreInnerSDK.getInstance().getRemoteSetting());
        clearStarted();
        game.calls.clear();
        return game;
    }

    /** Registers the account with the stand-in and logs it in the program's way; waits for the session's user. */
    public static void login(String username) throws Exception {
        HostTestSupport.registerAccount(username, "secret88");
        JSONObject user = JSON.parseObject(HostTestSupport.form(HostTestSupport.GATEWAY + "login",
                Map.of("username", username, "password", MD5.md5("secret88")))).getJSONObject("data");
        CoreInnerSDK.getInstance().onResult(100003, user.toJSONString());
        HostTestSupport.await(() -> UserSession.getInstance().getUserEntity() != null);
    }

    /** Opens the host as the last intent the app started for that action. */
    public static FragmentActivity open(int action) {
        Intent intent = started(GalvaFenMainActivity.class, action);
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
