/*
 * Baidu implementation of the tracking plugin. init turns on SDK logging, sets privacy status 1
 * and reports the READ_PHONE_STATE grant state. Login, register, order and pay become Baidu
 * actions carrying a JSON payload. Resume, pause, generic events and exit do nothing. Each action
 * method catches exceptions and prints their stack trace, so tracking failures do not reach the
 * caller. transformConfig reads only the local map and ignores the server config.
 */
package com.galvafen.bq.p;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.baidu.mobads.action.BaiduAction;
import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class DataBaidu implements IBQPlugin<ConfigParams> {


    @Override
    public void init(Activity activity, ConfigParams initConfig) {
        BaiduAction.setPrintLog(true);
        BaiduAction.setPrivacyStatus(1);
        onRequestPermissionsResult(activity);
    }

    /**
     * Hands the current permission state to the Baidu SDK as if a request had just returned,
     * without prompting the user; the request code is fixed at 1024.
     */
    private void onRequestPermissionsResult(Activity activity) {
        int requestCode = 1024;
        // Below API 23 permissions are granted at install, so the state is reported as granted
        // without a check.
        if (Build.VERSION.SDK_INT < 23) {
            String[] permissions = {
                    android.Manifest.permission.READ_PHONE_STATE};
            int[] grantResults = {PackageManager.PERMISSION_GRANTED};
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
            // Results line up with the permissions array, one checkSelfPermission value per entry.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = ActivityCompat.checkSelfPermission(activity, permissions[i]);
            }
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setTrackingEvent(String eventName, String extString) {

    }

    @Override
    public void setTrackingExit() {

    }

    @Override
    public void setTrackingLogin(TrackingUser tu) {
        try {
            JSONObject actionParam = new JSONObject();
            // Login and register send only the account id as outer_action_id and differ only in
            // the action name.
            actionParam.put("outer_action_id", tu.getAccountId());
            BaiduAction.logAction("LOGIN", actionParam);
            LogUtils.d("baidu setTrackingLogin success!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTrackingOrder(TrackingOrder to) {
        try {
            JSONObject actionParam = new JSONObject();
            // Order and pay send the same two fields, amount and transaction id; only the action
            // name differs, COMPLETE_ORDER versus PURCHASE.
            actionParam.put("purchase_money", to.getCurrencyAmount());
            actionParam.put("outer_action_id", to.getTransactionId());
            BaiduAction.logAction("COMPLETE_ORDER", actionParam);
            LogUtils.d("baidu setTrackingOrder success!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTrackingPay(TrackingPay tp) {
        try {
            JSONObject actionParam = new JSONObject();
            actionParam.put("purchase_money", tp.getCurrencyAmount());
            actionParam.put("outer_action_id", tp.getTransactionId());
            BaiduAction.logAction("PURCHASE", actionParam);
            LogUtils.d("baidu setTrackingPay success!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTrackingRegister(TrackingUser tu) {
        try {
            JSONObject actionParam = new JSONObject();
            actionParam.put("outer_action_id", tu.getAccountId());
            BaiduAction.logAction("REGISTER", actionParam);
            LogUtils.d("baidu setTrackingRegister success!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ConfigParams transformConfig(Activity activity, Map<String,String> localConfig,com.alibaba.fastjson.JSONObject serverConfig) {
        ConfigParams bdParams = new ConfigParams();
        // obj2Basis is given 0 and an empty string as fallbacks; BaiDuApplication uses -1 for the
        // same id key.
        bdParams.setActionSetId(DataFormatUtils.obj2Basis(localConfig.get("BAIDU_DATA_ACTION_SET_ID"), 0L));
        bdParams.setAppSecretKey(DataFormatUtils.obj2Basis(localConfig.get("BAIDU_DATA_APP_SECRET_KEY"), ""));
        return bdParams;
    }

}
