/*
 * Checks what the app reports to BaiduAction. Process start must have passed the context, action
 * set id and key to the Baidu SDK. BQSDK init sets the privacy status, after which the recorded
 * actions are cleared. A login followed by an order that the pay step reports as paid must then
 * record LOGIN, COMPLETE_ORDER and PURCHASE, in that order. A second test checks that an action
 * set id larger than an int reaches Baidu without loss.
 */
package com.galvafen.sdk.login;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.mobads.action.BaiduAction;
import com.galvafen.bq.BQSDK;
import com.galvafen.bq.p.BaiDuApplication;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.entity.PayParams;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.galvafen.sdk.p.view.fragment.pay.PayResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Flattens each recorded action into its type followed by its JSON params, so the whole
     * sequence can be compared as one string.
     */
    static List<String> actions() throws Exception {
        List<String> list = new ArrayList<>();
        for (BaiduAction.Action action : BaiduAction.actions) {
            list.add(action.type + action.param.toString());
        }
        return list;
    }

    @Test
    public void loginOrderAndPayReachBaiduAction() throws Exception {
        // process start: the Baidu SDK gets the app's action set id (assets) and key
        assertSame(RuntimeEnvironment.getApplication(), BaiduAction.context);
        // These values were set when the process started, before any test code ran.
        assertEquals(10001L, BaiduAction.actionSetId);
        assertEquals("0b6cb94ba02f8d946e97702e82aa40d0", BaiduAction.appSecretKey);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        set(null, BQSDK.class, "mGalvaFenBQSDK", null);
        BQSDK.getInstance().init(activity, new JSONObject());
        assertTrue(BQSDK.getInstance().isInit());
        // After BQSDK init, the privacy status passed to Baidu is 1.
        assertEquals(1, BaiduAction.privacyStatus);
        // Drops the actions recorded so far, so that only those from the login and pay below are
        // compared.
        BaiduAction.actions.clear();

        // a login, an order and its payment, the program's way (the pay stand-in set to paid)
        login(gameSetUp(null), "track");
        // The LOGIN action must carry this user's openid as its outer action id.
        String openId = CoreInnerSDK.getInstance().getUser().getOpenid();
        PayParams params = new PayParams();
        params.setOrderID("cp-7007");
        params.setPrice(648);
        params.setProductName("60");
        params.setProductDesc("60");
        params.setExtension("{}");
        // Makes the pay step report success; the finally block resets it so later tests see the
        // default.
        PayTask.setPaidForTest(true);
        try {
            CoreInnerSDK.getInstance().pay(params);
            FragmentActivity checkout = openStarted(203);
            checkout.findViewById(android.support.v4.R.drawable.notification_bg_low_pressed).performClick();
            // Waits until the pay result screen is on top, by which point the purchase has been
            // reported.
            await(() -> top(checkout) instanceof PayResultFragment);
        } finally {
            PayTask.setPaidForTest(false);
        }
        // Both order actions carry the price as purchase_money and the game's order id, not the
        // SDK's, as outer action id.
        assertEquals("[LOGIN{\"outer_action_id\":\"" + openId + "\"}, "
                + "COMPLETE_ORDER{\"purchase_money\":648,\"outer_action_id\":\"cp-7007\"}, "
                + "PURCHASE{\"purchase_money\":648,\"outer_action_id\":\"cp-7007\"}]", actions().toString());
    }

    @Test
    public void actionSetIdBeyondIntRangeReachesBaiduWhole() {
        // 12345678901 is above the int maximum of 2147483647, so it must be parsed as a long to
        // arrive whole.
        CachedDeviceUtils.put("BAIDU_DATA_ACTION_SET_ID", "12345678901");
        try {
            new BaiDuApplication().onCreate();
            assertEquals(12345678901L, BaiduAction.actionSetId);
        } finally {
            // Restores 10001 in the finally block so other tests still see the default id.
            CachedDeviceUtils.put("BAIDU_DATA_ACTION_SET_ID", "10001");
        }
    }
}
