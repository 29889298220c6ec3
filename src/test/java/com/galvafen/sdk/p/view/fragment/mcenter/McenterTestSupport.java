package com.galvafen.sdk.p.view.fragment.mcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.SdkTestSupport;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.core.event.UserSession;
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

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * Account-centre test helpers: a fresh user logged in on the game server stand-in the way the login
 * leaves the session (oauth reply -> UserEntity, QUERY_USER_INFO -> UserExtend2), the centre opened
 * as showAccountCenter() opens it (GalvaFenMainActivity, action 201), and taps that let the main
 * looper run until the stand-in has answered.
 */
public final class McenterTestSupport {

    public static final String PASSWORD = "abc12345";

    private McenterTestSupport() {
    }

    /** A new guest (true) or registered account, logged in; role id "role-1" as submitExtraData sets it. */
    public static UserEntity login(boolean guest) {
        UserSession session = UserSession.getInstance();
        session.setApplication(RuntimeEnvironment.getApplication());
        ResourceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new CommonRequestParam<>();
        JSONObject channelUser;
        if (guest) {
            params.put("ssid", UUID.randomUUID().toString());
            channelUser = post(Constant.SDK.URL.ACCOUNT_GUEST_LOGIN, params);
        } else {
            params.put("username", "mc" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            params.put("password", MD5.md5(PASSWORD));
            channelUser = post(Constant.SDK.URL.Register.REGISTER_BY_USERNAME, params);
        }
        Map<String, Object> oauth = new CommonRequestParam<>();
        oauth.put("sid", Base64.getEncoder().encodeToString(channelUser.toJSONString().getBytes(StandardCharsets.UTF_8)));
        UserEntity user = JSON.parseObject(post(Constant.SDK.URL.T_OAUTH_TOKEN, oauth).toJSONString(), UserEntity.class);
        session.setUserEntity(user);
        session.setSessionId("role-1");
        refreshUserExtend2();
        return user;
    }

    /** QUERY_USER_INFO again, as the login does, into the session. */
    public static void refreshUserExtend2() {
        UserSession.getInstance().getUserEntity().setUserExtend2(
                post(Constant.SDK.URL.QUERY_USER_INFO, new UserRequestParam<>()).toJavaObject(UserEntity.UserExtend2.class));
    }

    /** A signed POST through the app's HTTP stack; the reply's data (asserting status 200). */
    public static JSONObject post(String url, Map params) {
        JSONObject reply = JSON.parseObject(HttpUtils.getInstance().httpSynPost(url, params));
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("status"));
        Object data = reply.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    /** The SMS code the stand-in sent for "purpose:target" (e.g. "bind:13800000000"). */
    public static String smsCode(String key) throws Exception {
        return JSON.parseObject(SdkTestSupport.stub("/_stub/state", null)).getJSONObject("data")
                .getJSONObject("sms").getString(key);
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Opens the account centre as showAccountCenter() does. */
    public static ActivityController<GalvaFenMainActivity> openCentre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalvaFenMainActivity.class);
        intent.putExtra("MAIN_ACTION_MAKE", 201);
        ActivityController<GalvaFenMainActivity> controller = Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The page shown on top of the centre's container. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(GalvaFenMainActivity activity, Class<T> type) throws Exception {
        assertTrue("top page is " + type.getSimpleName(), SdkTestSupport.idleUntil(() -> type.isInstance(topPage(activity)), 10000));
        return (T) topPage(activity);
    }

    private static Fragment topPage(GalvaFenMainActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) top = f;
        }
        return top;
    }

    /** The view a page finds by that key (an R.drawable key, as @ViewInject uses it). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Fragment page, int key) {
        return (V) page.getView().findViewById(ResourceHelper.getResourceId(key));
    }

    public static String text(Fragment page, int key) {
        return ((TextView) view(page, key)).getText().toString();
    }

    public static void click(Fragment page, int key) throws Exception {
        View v = view(page, key);
        assertTrue("clickable " + v, v.performClick());
        idle();
    }

    /** Runs the looper until this toast text shows (the stand-in answered); false after 10 s. */
    public static boolean toastShown(String text) throws Exception {
        return SdkTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    public static void idle() throws Exception {
        SdkTestSupport.idleUntil(() -> false, 300);
    }
}
