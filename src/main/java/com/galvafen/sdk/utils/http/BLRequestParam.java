package com.galvafen.sdk.utils.http;

import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;

/**
 * Sorted TreeMap base and ISign, so every instance is signed by HttpUtils before it is sent.
 */
public class BLRequestParam<K, V> extends BaseRequestParam {

    public BLRequestParam() {
        initBaseParams();
    }

    /**
     * Fills the common fields once, at construction. "time" is taken here, so a reused instance
     * keeps its first timestamp.
     */
    private void initBaseParams() {
        // The casts to V are unchecked; any value type is stored as given.
        put("app_id", (V) DeviceUtils2.xyAppId());
        put("channel", (V) (Object) DeviceUtils2.CHANNEL_ID());
        put("package_id", (V) (Object) DeviceUtils2.PACKAGE_ID());
        put("api_version", (V) "1.6");
        put("sdk_version", (V) "v2.3.0");
        put("mac", (V) DeviceUtils2.getMac());
        put("device_id", (V) DeviceUtils2.getUniqueId());
        put("time", (V) (Object) DeviceUtils2.now());
        put("osn", (V) "android");
        // Both keys get the same value.
        put("iemio", (V) DeviceUtils2.getImei());
        put("imeio", (V) DeviceUtils2.getImei());
        put("udid", (V) DeviceUtils2.getAndroidId());
        put("gcid", (V) (Object) DeviceUtils2.CHANNEL_ID());
        put("aid", (V) DeviceUtils2.A_ID());
        put("mid", (V) DeviceUtils2.M_ID());
        put("tid", (V) DeviceUtils2.T_ID());
        put("mn", (V) DeviceUtils2.MN());
        put("deb", (V) DeviceUtils2.getManufacturer());
        put("det", (V) DeviceUtils2.getModel());
        put("osv", (V) DeviceUtils2.getOsVersionCode());
        put("chid", (V) (Object) DeviceUtils2.MASTER_ID());
        put("package_name", (V) DeviceUtils2.getAppPackageName());
        put("version_code", (V) (Object) DeviceUtils2.getAppVersionCode());
        put("version_name", (V) DeviceUtils2.getAppVersionName());
        put("oaido", (V) DeviceUtils2.getOaid());
        // Added last, but a TreeMap orders entries by key, not by insertion order.
        put("session_id", (V) GeneralUtils.getSessionId());

    }
}
