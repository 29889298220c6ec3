package com.galvafen.sdk;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.manager.AgeIconWindow;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.view.MainActivity;
import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Job: the game's main activity is created -> IXLEREX.onCreate -> GalvaFenGameSDK.init -> proxy ->
 * CoreInnerSDK.init runs the task graph against the stand-in -> channel init -> onInitResult(1) ->
 * IXLEREX calls login() -> privacy policy (URL) agreed -> the channel's login page (GalvaFenMainActivity 202).
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void init_appliesRemoteConfig_thenReportsInitAndLogsIn() throws Exception {
        long since = System.currentTimeMillis();
        clearStarted();

        Activity activity = Robolectric.buildActivity(SDKBaseActivity.class).setup().get();

        // onInitResult(1) -> login(): the stand-in's agreement URL is not agreed yet, so the policy
        // page comes first; agreeing goes on to the channel's login page.
        assertTrue(idleUntil(() -> started(MainActivity.class, 1003) != null, 20000));
        Intent policy = started(MainActivity.class, 1003);
        MainActivity page = Robolectric.buildActivity(MainActivity.class, policy).setup().get();
        findText(page, "同意").performClick();
        assertTrue(page.isFinishing());
        assertNotNull("login page opened", started(GalvaFenMainActivity.class, 202));

        // The stand-in's config was applied: its stats socket URL and its setting.
        JSONObject config = JSON.parseObject(stub("/_stub/config", null)).getJSONObject("data");
        JSONObject setting = config.getJSONObject("setting");
        assertEquals(setting.getJSONObject("support").getString("linkStatsUrl"), Constant.DATA.URL.WEB_SOCKET);
        assertEquals(setting.getString("agreementUrl"), policy.getStringExtra("BUNDLE_PRIVACY_POLICY_URL"));
        assertEquals(activity, CoreInnerSDK.getInstance().getContext());

        // Its age rating shows the floating icon with its tip.
        assertTrue(idleUntil(() -> get(AgeIconWindow.getInstance(), AgeIconWindow.class, "ageTip") != null, 5000));
        assertEquals(config.getJSONObject("esrb").getString("esrb_content"), get(AgeIconWindow.getInstance(), AgeIconWindow.class, "ageTip"));
        assertNotNull(((ImageView) get(AgeIconWindow.getInstance(), AgeIconWindow.class, "iconView")).getDrawable());

        // Remote config came first; the socket opened and the age note was asked after it.
        assertTrue(idleUntil(() -> received(since).contains("WS-OPEN /wss/notify"), 10000));
        String received = received(since);
        // indexOf finds the first record of each. A missing esrb or WS-OPEN gives -1 and fails the
        // "> config0" checks.
        int config0 = received.indexOf("POST /config/init");
        assertTrue(received, config0 >= 0);
        assertTrue(received, received.indexOf("POST /api/sdk-server/esrb") > config0);
        assertTrue(received, received.indexOf("WS-OPEN /wss/notify") > config0);
    }

    private static String received(long since) {
        try {
            StringBuilder sb = new StringBuilder();
            JSONArray all = JSON.parseObject(stub("/_stub/received", null)).getJSONArray("data");
            for (int i = 0; i < all.size(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (r.getLongValue("time") >= since) {
                    sb.append(r.getString("method")).append(' ').append(r.getString("path")).append('\n');
                }
            }
            return sb.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
