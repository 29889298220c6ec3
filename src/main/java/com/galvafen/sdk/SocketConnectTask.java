package com.galvafen.sdk;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.socket.WebSocketSetting;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the stats web socket using the URL that RemoteConfigTask set.
 */
final class SocketConnectTask extends ExceptionTask {

    SocketConnectTask(String name) {
        super(name);
    }

    @Override
    public void IgnoreExceptionRun() {
        LogUtils.d("call ConnSocket start");

        WebSocketSetting setting = new WebSocketSetting();
        setting.setConnectUrl(Constant.DATA.URL.WEB_SOCKET);
        // 15 s connect timeout, a reconnect attempt every 60 s, and a reconnect whenever the
        // network changes.
        setting.setConnectTimeout(15 * 1000);
        setting.setReconnectFrequency(60 * 1000);
        setting.setReconnectWithNetworkChanged(true);
        JSONObject json = new JSONObject();
        json.put("session_id", GeneralUtils.getSessionId());
        json.put("app_id", DeviceUtils2.xyAppId());
        json.put("package_id", DeviceUtils2.PACKAGE_ID() + "");
        json.put("channel_id", DeviceUtils2.MASTER_ID() + "");
        json.put("game_channel_id", DeviceUtils2.CHANNEL_ID() + "");
        json.put("mac_original", DeviceUtils2.getMac().toUpperCase());
        json.put("iemi_original", DeviceUtils2.getImei());
        json.put("openudid_original", DeviceUtils2.getUniqueId());
        json.put("android_original", DeviceUtils2.getAndroidId());
        json.put("route", "log,sdk-statistics");

        Map<String, String> parameter = new HashMap<>();
        // Device and session identity goes in a single "User" header as JSON; numeric ids are sent
        // as strings.
        parameter.put("User", json.toJSONString());
        setting.setHttpHeaders(parameter);

        // The switch comes from the remote settings, so it is the default when the config request
        // failed.
        int enable = CoreInnerSDK.getInstance().getRemoteSetting().getSupport().getEnableLinkStats();
        SocketClientManager.get().init(enable, setting);
        LogUtils.d("call ConnSocket end");
    }
}
