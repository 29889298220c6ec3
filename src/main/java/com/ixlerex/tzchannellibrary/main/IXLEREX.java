/*
 * Singleton bridge between the game and the GalvaFen SDK. onCreate initialises the SDK with the
 * private callback, which logs in after a successful init, passes a successful login to the
 * ISDKListener, logs in again after a successful logout and kills the process after a successful
 * exit. pay, reportUserData and roleUpgrade turn game JSON strings into SDK objects; the last two
 * share subRoleData.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class IXLEREX {
    /**
     * Receives login results; it is set through setListener and dereferenced without a check in
     * onLoginResult.
     */
    private ISDKListener listener;
    private String APP_ID;
    private String APP_KEY;
    private String CP_ID;
    private static IXLEREX instance;

	
    public void sdkInit(final Activity context) {

    }

    /**
     * Creates the single shared instance on the first call; later calls return the same object, so
     * the listener set on it is shared by every caller.
     */
    public static IXLEREX getInstance() {
        if (null == instance) {
            instance = new IXLEREX();
        }
        return instance;
    }


    public void Login(Activity context) {

    }

    /**
     * Logs out only when the SDK reports hasLogout; a successful logout then reaches
     * onLogoutResult, which starts a new login, and that turns this into an account switch.
     */
    public void switchAccount(Activity context) {
        if (GalvaFenGameSDK.getInstance().hasLogout()) {
            GalvaFenGameSDK.getInstance().logout();
        }
    }

    public String getOaId() {
        return "";
    }

    /**
     * Maps the game's JSON order onto the SDK's PayParams and starts payment; missing keys fall
     * back to optInt/optString defaults, so {"price":6} alone still pays, with productId 0.
     */
    public void pay(Activity context, String payInfo) {
        try {
            JSONObject object = new JSONObject(payInfo);
            PayParams payParams = new PayParams();
            payParams.setProductId(object.optInt("productId"));
            payParams.setProductName(object.optString("productName"));
            payParams.setProductDesc(object.optString("productDesc"));
            payParams.setRatio(object.optInt("ratio"));
            payParams.setCoinName(object.optString("coinName"));
            payParams.setServerID(object.optString("serverId"));
            payParams.setServerName(object.optString("serverName"));
            payParams.setRoleID(object.optString("roleID"));
            payParams.setRoleName(object.optString("roleName"));
            payParams.setRoleLevel(object.optString("roleLevel"));
            payParams.setVip("0");
            payParams.setPartyName("");
            payParams.setOrderID(object.optString("orderId"));
            payParams.setExtension(object.optString("extension"));
            payParams.setPrice(object.optInt("price"));
            payParams.setBuyNum(object.optInt("buyNum"));
            GalvaFenGameSDK.getInstance().pay(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void roleUpgrade(Activity context, String roleInfo) {
        subRoleData(3, roleInfo);
    }



    public void reportUserData(Context context, String data) {
        try {
            JSONObject object = new JSONObject(data);
            int reg = object.optInt("is_reg");
            // When is_reg is 1 the data is sent twice, first as type 2 and then as type 1; any
            // other value or a missing key sends only type 1.
            if (reg == 1) {
                subRoleData(2, data);
            }
            subRoleData(1, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 注销
    public void LogOut(final Activity context) {

    }

    /**
     * Init completion goes to sdkListener, and its onInitResult starts login, so this call also
     * starts the login flow.
     */
    public void onCreate(Activity activity) {
        GalvaFenGameSDK.getInstance().init(activity, sdkListener);
    }

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onNewIntent(Intent intent) {
        GalvaFenGameSDK.getInstance().onNewIntent(intent);
    }

    public void onDestroy(Activity activity) {

    }

    //响应返回键
    public void onBackPressed(Activity activity) {
        GalvaFenGameSDK.getInstance().exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handlers act only on code 1; any other code is dropped without reaching the game's listener.
     */
    private IGalvaFenSDKCallBack sdkListener = new IGalvaFenSDKCallBack() {
        @Override
        public void onInitResult(int code, String msg) {
            if (code == 1) {
                GalvaFenGameSDK.getInstance().login();
            }
        }

        @Override
        public void onLoginResult(int code, String msg, String userId, String token, boolean loggedIn) {
            if (code == 1) {
                // Forwards the SDK's user id and token together with its current client info and
                // flag; this throws NullPointerException if setListener has not been called.
                listener.LoginSuccess(userId, token, GalvaFenGameSDK.getInstance().getClientInfo(), GalvaFenGameSDK.getInstance().getCurrFlag());
            }
        }

        @Override
        public void onExitResult(int code) {
            if (code == 1) {
                //退出sdk
                GalvaFenGameSDK.getInstance().killProcess();
            }
        }

        @Override
        public void onLogoutResult(int code, String msg) {
            if (code == 1) {
                GalvaFenGameSDK.getInstance().login();
            }
        }

        @Override
        public void onServerListResult(int code, String msg, String jsonServerList) {

        }

        @Override
        public void onUserAuthResult(int code) {

        }

        @Override
        public void onPayResult(int code, String msg) {
            // 支付结果不回调给监听
        }
    };

    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a UserExtraData of the given type from role JSON keys such as server_id, role_nick
     * and fight_value, then submits it; missing keys take the opt defaults, and bad JSON is
     * printed and skipped.
     */
    private void subRoleData(int type, String roleInfo) {
        try {
            JSONObject object = new JSONObject(roleInfo);
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(type);
            userExtraData.setServerID(object.optString("server_id"));
            userExtraData.setServerName(object.optString("server_name"));
            userExtraData.setRoleID(object.optString("role_id"));
            userExtraData.setRoleName(object.optString("role_nick"));
            userExtraData.setRoleLevel(object.optString("level"));
            userExtraData.setRoleCTime(object.optInt("create_role_time"));
            // Report time is in whole seconds since the epoch; for example, 5999 ms gives 5
            // through integer division.
            userExtraData.setRoleLevelIMTime(System.currentTimeMillis() / 1000);
            userExtraData.setMoneyNum(object.optString("has_gold"));
            userExtraData.setVip(object.optString("vip_level"));
            userExtraData.setPower(object.optString("fight_value"));
            GalvaFenGameSDK.getInstance().submitExtraData(userExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public String getCP_ID() {
        return CP_ID;
    }

    public void goodMiss(final String goodsno) {

    }
}
