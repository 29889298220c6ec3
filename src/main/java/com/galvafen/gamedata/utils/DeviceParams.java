/*
 * Keeps device and app values in one process-wide HashMap. The first getInstance call seeds it
 * from Build fields, CachedDeviceUtils and two fixed strings; apart from the OAID entry, every
 * seeded value keeps what that first read returned. Other classes add entries with the inherited
 * put, as IpAddressTask does for the IP key. The reporters read values back through getString with
 * an empty-string default, and the typed getters pass whatever object is stored through
 * DataFormatUtils.obj2Basis.
 */
package com.galvafen.gamedata.utils;

import android.os.Build;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;

import java.util.HashMap;

/**
 * 存放设备参数，首次获取时初始化，OAID 每次获取时刷新
 */
public class DeviceParams extends HashMap {

    /**
     * 时间戳偏移量 key
     */
    public static final String TIME_OFFSET_KEY = "data_key_time_offset";
    /**
     * IP 地址 key
     */
    public static final String IP_ADDRESS_KEY = "data_key_ipa_address";
    /**
     * 游戏APPID key
     */
    public static final String GAME_APP_ID_KEY = "data_key_game_app_id";
    /**
     * 渠道号key
     */
    public static final String CHANNEL_MASTER_ID_KEY = "data_key_channel_master_id";
    /**
     * 渠道ID key
     */
    public static final String CHANNEL_ID_KEY = "data_key_channel_id";
    /**
     * 包ID key
     */
    public static final String PACKAGE_ID_KEY = "data_key_package_id";
    /**
     * IMEI key
     */
    public static final String IMEI_KEY = "data_key_imei";
    /**
     * MAC地址 key
     */
    public static final String MAC_KEY = "data_key_mac";
    /**
     * ANDROID ID key
     */
    public static final String ANDROID_ID_KEY = "data_key_android_id";
    /**
     * DEVICES ID key
     */
    public static final String DEVICES_ID_KEY = "data_key_devices_id";
    /**
     * 应用版本名称 key
     */
    public static final String VERSION_NAME_KEY = "data_key_version_name";
    /**
     * 应用版本数字 key
     */
    public static final String VERSION_CODE_KEY = "data_key_version_code";
    /**
     * SDK 版本 key
     */
    public static final String SDK_VERSION_KEY = "data_key_sdk_version";
    /**
     * 接口版本 key
     */
    public static final String API_VERSION_KEY = "data_key_api_version";
    /**
     * 应用包名 key
     */
    public static final String PACKAGE_NAME_KEY = "data_key_package_name";
    /**
     * 应用A ID KEY
     */
    public static final String AID_KEY = "data_key_aid";
    /**
     * 应用M ID KEY
     */
    public static final String MID_KEY = "data_key_mid";
    /**
     * 应用T ID KEY
     */
    public static final String TID_KEY = "data_key_tid";
    /**
     * 应用M N KEY
     */
    public static final String MN_KEY = "data_key_mn";
    /**
     * 应用 GPU 渲染器 key
     */
    public static final String GPU_RENDER_KEY = "data_key_gpu_render";
    /**
     * 应用 GPU 制造商 key
     */
    public static final String GPU_VENDOR_KEY = "data_key_gpu_vendor";
    /**
     * 应用设备制造商 key
     */
    public static final String DEVICE_MANUFACTURER_KEY = "data_key_device_manufacturer";
    /**
     * 应用设备型号 key
     */
    public static final String DEVICE_MODEL_KEY = "data_key_device_det";
    /**
     * 应用设备系统 key
     */
    public static final String DEVICE_OS_KEY = "data_key_device_os";

    /**
     * 应用OAID KEY
     */
    public static final String OAID_KEY = "data_key_oaid";

    /**
     * Null until the first getInstance call, which both creates and seeds it; every later call
     * returns the same object.
     */
    private static DeviceParams instance;

    public static DeviceParams getInstance() {
        if (instance == null) {
            instance = new DeviceParams();

            // Build values come straight from the platform and do not need a context, unlike the
            // CachedDeviceUtils reads below.
            instance.put(DEVICE_MANUFACTURER_KEY, Build.MANUFACTURER);
            instance.put(DEVICE_MODEL_KEY, Build.MODEL);
            instance.put(DEVICE_OS_KEY, Build.VERSION.RELEASE);
            instance.put(AID_KEY, CachedDeviceUtils.A_ID());
            instance.put(MID_KEY, CachedDeviceUtils.M_ID());
            instance.put(TID_KEY, CachedDeviceUtils.T_ID());
            instance.put(MN_KEY, CachedDeviceUtils.MN());
            // The SDK and API versions are fixed strings in code, not read from the device or the
            // app.
            instance.put(SDK_VERSION_KEY, "v2.3.0");
            instance.put(API_VERSION_KEY, "1.6");
            instance.put(VERSION_CODE_KEY, CachedDeviceUtils.getAppVersionCode());
            instance.put(VERSION_NAME_KEY, CachedDeviceUtils.getAppVersionName());
            instance.put(PACKAGE_NAME_KEY, CachedDeviceUtils.getAppPackageName());
            instance.put(DEVICES_ID_KEY, CachedDeviceUtils.getUniqueId());
            instance.put(ANDROID_ID_KEY, CachedDeviceUtils.getAndroidId());
            // Stored upper-cased, so a value read as aa:bb is kept and sent as AA:BB.
            instance.put(MAC_KEY, CachedDeviceUtils.getMac().toUpperCase());
            instance.put(IMEI_KEY, CachedDeviceUtils.getImei());
            instance.put(PACKAGE_ID_KEY, CachedDeviceUtils.PACKAGE_ID());
            instance.put(CHANNEL_ID_KEY, CachedDeviceUtils.CHANNEL_ID());
            instance.put(CHANNEL_MASTER_ID_KEY, CachedDeviceUtils.MASTER_ID());
            instance.put(GAME_APP_ID_KEY, CachedDeviceUtils.xyAppId());
            // On the first call this value is written again right after, so the entry ends up
            // holding the later read.
            instance.put(OAID_KEY, CachedDeviceUtils.getOaid());
        }
        // Runs on every call, so each reporter building parameters sees a freshly read OAID.
        instance.put(OAID_KEY, CachedDeviceUtils.getOaid());
        return instance;
    }

    public int getInt(String key,int defaultValue){
        // Converts the stored object through obj2Basis with the given default and takes its int
        // value, so a missing key yields the default.
        return DataFormatUtils.obj2Basis(this.get(key),defaultValue).intValue();
    }

    public long getLong(String key,long defaultValue){
        return DataFormatUtils.obj2Basis(this.get(key),defaultValue);
    }

    public String getString(String key,String defaultValue){
        // Reporters always pass an empty string as the default, so a key that was never put is
        // sent as an empty value; how non-String objects become text is up to obj2Basis.
        return DataFormatUtils.obj2Basis(this.get(key),defaultValue);
    }

    /**
     * 是否有OA ID
     *
     * @return 是否有OA ID，有返回 true，否则 false
     */
    public boolean hasOaidCache() {
        // Looks only for a persisted key through GalvaFenSharedPUtils, using the context from
        // GalvaFenGameData, and ignores this map's OAID entry, so the two can disagree.
        return GalvaFenSharedPUtils.contains(GalvaFenGameData.getInstance().getContext(), "toutiao:id:oaid");
    }
}
