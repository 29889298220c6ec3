package com.galvafen.sdk.p.view.fragment.mcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.SdkTestSupport;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.login.ChannelResultHandler;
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

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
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

    /**
     * A new guest (true) or registered account, logged in; role id "role-1" as submitExtraData sets
     * it. Tried again when another test resets the shared stand-in in between.
     */
    public static UserEntity login(boolean guest) {
        for (int attempt = 1; ; attempt++) {
            try {
                return tryLogin(guest);
            } catch (AssertionError e) {
                if (attempt == 3) throw e;
            }
        }
    }

    private static UserEntity tryLogin(boolean guest) {
        forgetSingleton(EventDispatcher.class);
        forgetSingleton(LoadingDialogManager.class);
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

    /** Pages of an earlier test (in the same sandbox) stop hearing events and sharing dialogs. */
    private static void forgetSingleton(Class<?> type) {
        try {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        UserSession.getInstance().getUserExtend().setAuthPhone(phone.substring(0, 3) + "****" + phone.substring(7));
        UserSession.getInstance().getUserExtend().setIdCard(reply.getString("id_card"));
    }

    /** Binds WeChat on the stand-in (its QR scan), then reloads UserExtend2. */
    public static void bindWeChat() throws Exception {
        String code = post(Constant.SDK.URL.AccountCenter.BIND_WX, new UserRequestParam<>()).getString("bind_code");
        SdkTestSupport.stub("/_stub/wx_scan?bind_code=" + code + "&nickname=mcwx", "{}");
        refreshUserExtend2();
    }

    /** The game's callback as CoreInnerSDK.init installs it; returns the onUserAuthResult codes it gets. */
    public static List<Integer> gameAuthResults() throws Exception {
        List<Integer> codes = new ArrayList<>();
        IGalvaFenSDKCallBack game = (IGalvaFenSDKCallBack) Proxy.newProxyInstance(IGalvaFenSDKCallBack.class.getClassLoader(),
                new Class<?>[]{IGalvaFenSDKCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onUserAuthResult")) codes.add((Integer) args[0]);
                    return null;
                });
        Field holder = CoreInnerSDK.class.getDeclaredField("mXYCallbackHolder");
        holder.setAccessible(true);
        holder.set(CoreInnerSDK.getInstance(), new ChannelResultHandler(game));
        return codes;
    }

    /** Adds balance-log rows, withdrawal records and normal balance (cents) to the user on the stand-in. */
    public static void seed(int logs, int withdrawals, int normalCents) throws Exception {
        SdkTestSupport.stub("/_stub/seed?uid=" + UserSession.getInstance().getSdkUserId() + "&logs=" + logs
                + "&withdrawals=" + withdrawals + "&normal=" + normalCents, "{}");
        refreshUserExtend2();
    }

    /** The page's tab (a child fragment) of that class, once the pager has made it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(Fragment page, Class<T> type, int index) throws Exception {
        Object[] found = new Object[1];
        assertTrue("tab " + type.getSimpleName(), SdkTestSupport.idleUntil(() -> {
            int i = 0;
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && i++ == index) found[0] = f;
            }
            return found[0] != null;
        }, 10000));
        return (T) found[0];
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

    /** Ends the centre; a loading dialog a test left counted is dropped, as it is shared by activity class. */
    public static void close(ActivityController<GalvaFenMainActivity> centre) {
        LoadingDialogManager.getInstance().forceHideDialog(centre.get());
        centre.destroy();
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

    public static void setText(Fragment page, int key, String text) {
        ((EditText) view(page, key)).setText(text);
    }

    /** The row view at that position, once the list has that many rows (laid out to find it). */
    public static View row(RecyclerView list, int position) throws Exception {
        assertTrue("rows: " + (position + 1), SdkTestSupport.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > position, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last params the stand-in received on that path. */
    public static JSONObject lastReceived(String path) throws Exception {
        com.alibaba.fastjson.JSONArray all = JSON.parseObject(SdkTestSupport.stub("/_stub/received?path=" + path, null))
                .getJSONArray("data");
        return all.isEmpty() ? null : all.getJSONObject(all.size() - 1).getJSONObject("params");
    }

    public static void click(Fragment page, int key) throws Exception {
        View v = view(page, key);
        assertTrue("clickable " + v, v.performClick());
        idle();
    }

    /** Runs the looper until this toast text shows (the stand-in answered), for up to 10 s. */
    public static void assertToast(String text) throws Exception {
        SdkTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    public static void idle() throws Exception {
        SdkTestSupport.idleUntil(() -> false, 300);
    }
}
