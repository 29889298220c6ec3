package com.galvafen.sdk.p.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.login.ChannelResultHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the host and login tests: the game server stand-in, the SDK state the
 * screens read, and a recorder in place of the game's result handler.
 */
public final class HostTestSupport {

    public static final String GATEWAY = "https://apigateway.gameplatform.example/api/account-server/";
    static final String STUB = "http://apigateway.gameplatform.example/_stub/";

    private HostTestSupport() {
    }

    /**
     * Operation codes (and messages) the channel reported to the SDK.
     */
    public static final class Results extends ChannelResultHandler {
        public final List<Integer> codes = new ArrayList<>();
        public final List<String> messages = new ArrayList<>();

        Results() {
            super((IGalvaFenSDKCallBack) null);
        }

        @Override
        public void handleResult(int operationCode, String message) {
            codes.add(operationCode);
            messages.add(message);
        }
    }

    /**
     * Loads the stand-in's remote setting, clears the session, records what the channel reports.
     * The stand-in is shared, so it is not reset: tests use fresh names ({@link #unique}).
     */
    public static Results setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtils2.init(app);
        ResourceHelper.getInstance().init(app);
        DeviceUtils2.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        UserSession.getInstance().setApplication(app);
        UserSession.getInstance().setUserEntity(null);
        UserSession.getInstance().setChannelUser(null);
        UserSession.getInstance().saveToken("");
        UserSession.getInstance().saveUsername("");
        String config = get(STUB + "config");
        CoreInnerSDK.getInstance().setRemoteSetting(JSON.parseObject(config).getJSONObject("data").getJSONObject("setting").toJavaObject(VariableSetting.class));
        Results results = new Results();
        Field field = CoreInnerSDK.class.getDeclaredField("mXYCallbackHolder");
        field.setAccessible(true);
        field.set(CoreInnerSDK.getInstance(), results);
        return results;
    }

    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    public static String uniquePhone() {
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /**
     * The SMS code the stand-in last sent for a purpose ("register", "reset", "bind", ...).
     */
    public static String smsCode(String purpose, String mobile) throws Exception {
        return JSON.parseObject(get(STUB + "state")).getJSONObject("data").getJSONObject("sms").getString(purpose + ":" + mobile);
    }

    public static ActivityController<GalvaFenMainActivity> open(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalvaFenMainActivity.class);
        intent.putExtra("MAIN_ACTION_MAKE", action);
        ActivityController<GalvaFenMainActivity> controller = Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Runs the main looper until the condition holds (HTTP replies arrive from OkHttp's threads).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    public static View view(android.app.Activity activity, int key) {
        View v = activity.findViewById(key);
        if (v == null) throw new AssertionError("no view " + key);
        return v;
    }

    public static void type(android.app.Activity activity, int key, String text) {
        ((TextView) view(activity, key)).setText(text);
    }

    public static void type(View root, int key, String text) {
        ((TextView) root.findViewById(key)).setText(text);
    }

    /**
     * Creates a named account with the stand-in, as another device would.
     */
    public static JSONObject registerAccount(String username, String password) throws Exception {
        return JSON.parseObject(form(GATEWAY + "register", Map.of("username", username, "password", MD5.md5(password))));
    }

    public static String form(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return send(url, body.toString(), "application/x-www-form-urlencoded");
    }

    public static String post(String url, String json) throws Exception {
        return send(url, json == null ? "" : json, "application/json");
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    private static String send(String url, String body, String type) throws Exception {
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
}
