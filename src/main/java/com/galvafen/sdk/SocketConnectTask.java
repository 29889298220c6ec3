/*
 * Runs after remote config: builds a WebSocket setting from the URL RemoteConfigTask stored, with
 * a 15 s connect timeout, a 60 s reconnect interval and reconnect on network change, adds session
 * and device identifiers as a JSON "User" header, and passes it to SocketClientManager with the
 * remote enable flag. The one-argument constructor leaves blocking to the base default.
 */
package com.galvafen.sdk;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.socket.WebSocketSetting;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

final class SocketConnectTask extends ExceptionTask {

    SocketConnectTask(String name) {
        super(name);
    }

    @Override
    public void IgnoreExceptionRun() {
        LogUtils.d("call ConnSocket start");

        WebSocketSetting setting = new WebSocketSetting();
        // Set only when RemoteConfigTask got status 200; otherwise the static keeps its earlier
        // value.
        setting.setConnectUrl(Constant.DATA.URL.WEB_SOCKET);
        setting.setConnectTimeout(15 * 1000);
        setting.setReconnectFrequency(60 * 1000);
        setting.setReconnectWithNetworkChanged(true);
        JSONObject json = new JSONObject();
        json.put("session_id", GeneralUtils.getSessionId());
        json.put("app_id", CachedDeviceUtils.xyAppId());
        // Numeric ids become strings by appending "", so the header carries e.g. "12" rather than
        // 12.
        json.put("package_id", CachedDeviceUtils.PACKAGE_ID() + "");
        json.put("channel_id", CachedDeviceUtils.MASTER_ID() + "");
        json.put("game_channel_id", CachedDeviceUtils.CHANNEL_ID() + "");
        // The MAC address is sent upper-cased.
        json.put("mac_original", CachedDeviceUtils.getMac().toUpperCase());
        json.put("iemi_original", CachedDeviceUtils.getImei());
        json.put("openudid_original", CachedDeviceUtils.getUniqueId());
        json.put("android_original", CachedDeviceUtils.getAndroidId());
        json.put("route", "log,sdk-statistics");

        Map<String, String> parameter = new HashMap<>();
        // The whole object becomes a single header value under the key User.
        parameter.put("User", json.toJSONString());
        setting.setHttpHeaders(parameter);

        // Comes from the setting RemoteConfigTask stored, or from the default setting if that
        // request failed.
        int enable = CoreInnerSDK.getInstance().getRemoteSetting().getSupport().getEnableLinkStats();
        SocketClientManager.get().init(enable, setting);
        LogUtils.d("call ConnSocket end");
    }
}
