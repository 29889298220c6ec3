/*
 * Application subclass that starts the Baidu action SDK when the process starts, using the action
 * set id and secret key from cached device parameters, with -1 and empty defaults.
 */
package com.galvafen.bq.p;

import android.app.Application;

import com.baidu.mobads.action.BaiduAction;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;

public class BaiDuApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        long actionSetId = CachedDeviceUtils.getT("BAIDU_DATA_ACTION_SET_ID",-1L);
        String appSecretKey = CachedDeviceUtils.getT("BAIDU_DATA_APP_SECRET_KEY","");
        LogUtils.d("appId:"+actionSetId);
        BaiduAction.init(this,actionSetId,appSecretKey);
    }
}
