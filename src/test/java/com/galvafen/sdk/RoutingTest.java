package com.galvafen.sdk;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.manager.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on: the proxy sends ISDK calls (except login/pay) to the core and then
 * to the channel, ICoreSDK calls to the core only; ChannelResultHandler maps result codes to the
 * game's callback; a logout clears the user and reaches onLogoutResult.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /**
     * Each callback appends one line. The assertions compare the whole list as a string, so order
     * and exact text matter.
     */
    final List<String> calls = new ArrayList<>();

    final IGalvaFenSDKCallBack callback = new IGalvaFenSDKCallBack() {
        public void onInitResult(int code, String msg) {
            calls.add("init " + code + " " + msg);
        }

        public void onLoginResult(int code, String msg, String userId, String token, boolean loggedIn) {
            calls.add("login " + code + " " + msg + " [" + userId + "][" + token + "] " + loggedIn);
        }

        public void onExitResult(int code) {
            calls.add("exit " + code);
        }

        public void onLogoutResult(int code, String msg) {
            calls.add("logout " + code + " " + msg);
        }

        public void onServerListResult(int code, String msg, String json) {
            calls.add("servers " + code + " " + msg + " " + json);
        }

        public void onUserAuthResult(int code) {
            calls.add("auth " + code);
        }

        public void onPayResult(int code, String msg) {
            calls.add("pay " + code + " " + msg);
        }
    };

    @Test
    public void proxyRoutes_resultCodesMap_logoutReachesGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalvaFenGameSDK.getInstance().init(activity, callback);
        // Waits up to 20 s for the init callback with code 1.
        assertTrue(idleUntil(() -> calls.contains("init 1 init success"), 20000));

        // ICoreSDK calls reach the core, which asks the channel what it implements.
        assertTrue(GalvaFenGameSDK.getInstance().hasLogout());
        assertTrue(GalvaFenGameSDK.getInstance().hasSwitchLogin());
        assertTrue(GalvaFenGameSDK.getInstance().hasAccountCenter());

        // One routed call reaches both: the core caches the role, the channel keeps the session id.
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setServerID("s1");
        role.setRoleID("r9");
        role.setVip("2");
        GalvaFenGameSDK.getInstance().submitExtraData(role);
        // The core stores the role's vip value as the login mode.
        assertEquals("2", SdkConfig.getInstance().getLoginMode());
        assertEquals("r9", UserSession.getInstance().getSessionId());

        // Logout through the channel: the user is cleared and the game hears it.
        calls.clear();
        GalvaFenGameSDK.getInstance().logout();
        assertEquals("[logout 1 logout success!]", calls.toString());
        assertNull(CoreInnerSDK.getInstance().getUser());

        calls.clear();
        CoreInnerSDK core = CoreInnerSDK.getInstance();
        // The codes go straight into the core's handler. The expected list below maps them in
        // order: 100002 to init 0, 100005 to login 0 with empty user and token, -1 to exit 1, then
        // auth, pay and servers 0. Code 42 produces no callback.
        core.onResult(100002, "x");
        core.onResult(100005, "cancel");
        core.onResult(-1, "exit success!");
        core.onResult(1000052, "");
        core.onResult(1000011, "paid?");
        core.onResult(1000025, "no user");
        core.onResult(42, "ignored");
        // The message "x" is not passed on, because init reports "init final". The user id and
        // token are empty strings, not null.
        assertEquals("[init 0 init final, login 0 cancel [][] false, exit 1, auth 1000052, pay 1000011 paid?, "
                + "servers 0 no user null]", calls.toString());
    }
}
