/*
 * Builds a key-sorted request parameter map pre-filled with app, channel, SDK, device and session
 * values, so each request built from it carries the same common fields. Because the parent class
 * is tagged ISign, HttpUtils signs these entries before sending them.
 */
package com.galvafen.sdk.utils.http;

import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;

public class BLRequestParam<K, V> extends BaseRequestParam {

    public BLRequestParam() {
        initBaseParams();
    }

    /**
     * The (V) casts are unchecked and put is the raw TreeMap one, so each value keeps whatever
     * type its getter returns; a caller putting one of these keys later replaces the value.
     */
    private void initBaseParams() {
        put("app_id", (V) CachedDeviceUtils.xyAppId());
        put("channel", (V) (Object) CachedDeviceUtils.CHANNEL_ID());
        put("package_id", (V) (Object) CachedDeviceUtils.PACKAGE_ID());
        put("api_version", (V) "1.6");
        put("sdk_version", (V) "v2.3.0");
        put("mac", (V) CachedDeviceUtils.getMac());
        put("device_id", (V) CachedDeviceUtils.getUniqueId());
        // This is read once in the constructor, so it records when the object was built, not when
        // the request is sent.
        put("time", (V) (Object) CachedDeviceUtils.now());
        put("osn", (V) "android");
        put("iemio", (V) CachedDeviceUtils.getImei());
        put("imeio", (V) CachedDeviceUtils.getImei());
        put("udid", (V) CachedDeviceUtils.getAndroidId());
        put("gcid", (V) (Object) CachedDeviceUtils.CHANNEL_ID());
        put("aid", (V) CachedDeviceUtils.A_ID());
        put("mid", (V) CachedDeviceUtils.M_ID());
        put("tid", (V) CachedDeviceUtils.T_ID());
        put("mn", (V) CachedDeviceUtils.MN());
        put("deb", (V) CachedDeviceUtils.getManufacturer());
        put("det", (V) CachedDeviceUtils.getModel());
        put("osv", (V) CachedDeviceUtils.getOsVersionCode());
        put("chid", (V) (Object) CachedDeviceUtils.MASTER_ID());
        put("package_name", (V) CachedDeviceUtils.getAppPackageName());
        put("version_code", (V) (Object) CachedDeviceUtils.getAppVersionCode());
        put("version_name", (V) CachedDeviceUtils.getAppVersionName());
        put("oaido", (V) CachedDeviceUtils.getOaid());
        put("session_id", (V) GeneralUtils.getSessionId());

    }
}
