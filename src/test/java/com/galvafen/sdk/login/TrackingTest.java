package com.galvafen.sdk.login;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.action.BaiduAction;
import com.galvafen.bq.BQSDK;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.bq.p.BaiDuApplication;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.entity.GalvaFenUserModel;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    static List<String> actions() throws Exception {
        List<String> list = new ArrayList<>();
        for (BaiduAction.Action action : BaiduAction.actions) {
            list.add(action.type + action.param.toString());
        }
        return list;
    }

    @Test
    public void loginRegisterOrderAndPayReachBaiduAction() throws Exception {
        // process start: the Baidu SDK gets the app's action set id (assets) and key
        assertSame(RuntimeEnvironment.getApplication(), BaiduAction.context);
        assertEquals(10001L, BaiduAction.actionSetId);
        assertEquals("0b6a1d4e9c2f4f7a8e3d5c1b2a9f8e7d", BaiduAction.appSecretKey);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field single = BQSDK.class.getDeclaredField("mGalvaFenBQSDK");
        single.setAccessible(true);
        single.set(null, null);
        BQSDK.getInstance().init(activity, new JSONObject());
        assertTrue(BQSDK.getInstance().isInit());
        assertEquals(1, BaiduAction.privacyStatus);
        BaiduAction.actions.clear();

        // an SDK login reports LOGIN with the user's open id (the channel is bound first, as the SDK init does)
        LoginHelper.getInstance().attach(activity);
        GalvaFenUserModel user = new GalvaFenUserModel();
        user.setOpenid("open-7");
        user.setToken("tok-7");
        final List<String> results = new ArrayList<>();
        IGalvaFenSDKCallBack callBack = (IGalvaFenSDKCallBack) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IGalvaFenSDKCallBack.class},
                (proxy, method, args) -> {
                    results.add(method.getName());
                    return null;
                });
        new LoginCallback(new ChannelResultHandler(callBack), false).onSuccess(user);
        assertTrue(results.contains("onLoginResult"));
        assertEquals("[LOGIN{\"outer_action_id\":\"open-7\"}]", actions().toString());

        BQSDK.getInstance().setTrackingRegister(new TrackingUser("acc-7"));
        BQSDK.getInstance().setTrackingOrder(new TrackingOrder(600, "SDK-ord-7"));
        BQSDK.getInstance().setTrackingPay(new TrackingPay(600, "SDK-ord-7"));
        List<String> all = actions();
        assertEquals("REGISTER{\"outer_action_id\":\"acc-7\"}", all.get(1));
        assertEquals("COMPLETE_ORDER{\"purchase_money\":600,\"outer_action_id\":\"SDK-ord-7\"}", all.get(2));
        assertEquals("PURCHASE{\"purchase_money\":600,\"outer_action_id\":\"SDK-ord-7\"}", all.get(3));
    }

    @Test
    public void actionSetIdBeyondIntRangeReachesBaiduWhole() {
        DeviceUtils2.put("BAIDU_DATA_ACTION_SET_ID", "12345678901");
        try {
            new BaiDuApplication().onCreate();
            assertEquals(12345678901L, BaiduAction.actionSetId);
        } finally {
            DeviceUtils2.put("BAIDU_DATA_ACTION_SET_ID", "10001");
        }
    }
}
