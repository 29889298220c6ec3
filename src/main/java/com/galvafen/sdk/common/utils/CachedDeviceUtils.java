/*
 * Gathers app, build, configuration and device identity values once and keeps them in one shared
 * static map that the getters read. init(Application) fills in package metadata, the version, both
 * assets property files, build fields and the test-device flag. init(Activity) adds the unique id,
 * Android ID, IMEI and MAC; the IMEI values and the MAC are also kept in shared preferences so
 * later launches reuse them. Getters only read the map, so each one should run after the init call
 * that stores its key. Every property key from the assets files also becomes a map key, which the
 * parameter getters and getT look up directly.
 */
package com.galvafen.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.permission.PermissionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import static com.galvafen.sdk.common.utils.DataFormatUtils.obj2Basis;

public class CachedDeviceUtils {

    /**
     * Shared preference keys under which identifiers survive between launches; they are separate
     * from the in-memory CACHE keys below.
     */
    private static final String DEVICE_IMEI = "xy:core:constant:make:device:imei";
    private static final String DEVICE_REAL_IMEI = "xy:core:constant:make:device:real:imei";
    private static final String DEVICE_MAC = "xy:core:constant:make:device:mac";
    private static final String DEVICE_UNIQUE_ID = "xy:core:constant:make:device:unique:id";

    private static final String CACHE_KEY_METADATA_APPLICATION_PROXY = "cache_key_matedata_application_proxy";
    private static final String CACHE_KEY_METADATA_MAIN_ACTIVITY = "cache_key_matedata_main_activity";
    private static final String CACHE_KEY_TARGET_SDK_VERSION = "cache_key_target_sdk_version";
    private static final String CACHE_KEY_APP_NAME = "cache_key_app_name";
    private static final String CACHE_KEY_APP_PACKAGE_NAME = "cache_key_app_package_name";
    private static final String CACHE_KEY_VERSION_CODE = "cache_key_version_code";
    private static final String CACHE_KEY_VERSION_NAME = "cache_key_version_name";

    private static final String CACHE_KEY_SDK_PARAMS = "cache_key_sdk_params";
    private static final String CACHE_KEY_MANUFACTURER = "cache_key_manufacturer";
    private static final String CACHE_KEY_MODEL = "cache_key_model";
    private static final String CACHE_KEY_OS_VERSION_CODE = "cache_key_os_version_code";

    private static final String CACHE_KEY_UNIQUE_ID = "cache_key_unique_id";
    private static final String CACHE_KEY_ANDROID_ID = "cache_key_android_id";
    private static final String CACHE_KEY_IMEI = "cache_key_imei";
    private static final String CACHE_KEY_OAID = "cache_key_oaid";
    private static final String CACHE_KEY_MAC = "cache_key_mac";

    private static final String CACHE_KEY_IS_TEST_DEVICE = "cache_key_is_test_device";

    /**
     * Single store for every cached value. Keys are the CACHE_KEY constants, raw property names
     * from the assets files, and any key passed to put. Values are Integer, String, Boolean or the
     * Properties object itself, so a getter must ask for the matching type.
     */
    static Map<Object, Object> CACHE = new HashMap<>();

    public static void init(Application mApplication) {
        initApplication(mApplication);
    }

    public static void init(Activity mActivity) {
        initActivity(mActivity);
    }

    private static void initApplication(Application mApplication) {
        PackageManager packageManager = mApplication.getPackageManager();
        try {
            // GET_META_DATA is needed or appInfo.metaData is left null. An exception anywhere in
            // this block skips the remaining puts, so a failure in loadLabel leaves the app name
            // unset.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            CACHE.put(CACHE_KEY_TARGET_SDK_VERSION, appInfo.targetSdkVersion);
            if (appInfo.metaData != null) {
                if (appInfo.metaData.containsKey("GALVAFEN_APPLICATION_PROXY_NAME"))
                    CACHE.put(CACHE_KEY_METADATA_APPLICATION_PROXY, appInfo.metaData.getString("GALVAFEN_APPLICATION_PROXY_NAME"));
                // Stored even when the key is absent, in which case Bundle.getString yields null
                // and the entry maps to null.
                CACHE.put(CACHE_KEY_METADATA_MAIN_ACTIVITY, appInfo.metaData.getString("XY_GAME_MAIN_ACTIVITY_NAME"));
            }
            CACHE.put(CACHE_KEY_APP_NAME, appInfo.loadLabel(packageManager).toString());
        } catch (Exception e) {
            LogUtils.e(e);
        }

        try {
            // Flags of 0 are enough because only the package name and the version fields are read.
            PackageInfo packageInfo = packageManager.getPackageInfo(mApplication.getPackageName(), 0);
            CACHE.put(CACHE_KEY_APP_PACKAGE_NAME, packageInfo.packageName);
            CACHE.put(CACHE_KEY_VERSION_CODE, packageInfo.versionCode);
            CACHE.put(CACHE_KEY_VERSION_NAME, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }

        // Both files load into one Properties, so for a key present in both, the value from
        // xy_sdk_config.properties wins. A missing developer config is logged with a hint; a
        // missing SDK config is ignored without a log.
        Properties mProperties = new Properties();
        AssetManager assetManager = mApplication.getAssets();
        try (InputStreamReader reader = new InputStreamReader(assetManager.open("xy_developer_config.properties"), "utf-8")) {
            mProperties.load(reader);
        } catch (Exception e) {
            LogUtils.e("未拷贝配置文件'xy_developer_config.properties'到assets目录下，请拷贝接入物料内的配置，" +
                    "或者联系SDK人员获取配置文件！");
            LogUtils.e(e);
        }
        try (InputStreamReader reader = new InputStreamReader(assetManager.open("xy_sdk_config.properties"), "utf-8")) {
            mProperties.load(reader);
        } catch (Exception e) {
        }
        // Copies each property in as its own top-level entry, which is how A_ID(), CHANNEL_ID()
        // and the others find their values.
        CACHE.putAll(mProperties);
        // Also keeps the whole Properties object, which getSdkParams returns as is.
        CACHE.put(CACHE_KEY_SDK_PARAMS, mProperties);

        CACHE.put(CACHE_KEY_MANUFACTURER, StringUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER);
        CACHE.put(CACHE_KEY_MODEL, StringUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL);

        String osCode = Build.VERSION.RELEASE;
        // Removes the text "Android " or "android ", e.g. "Android 10" becomes "10"; an empty
        // release is stored as "".
        CACHE.put(CACHE_KEY_OS_VERSION_CODE, StringUtils.isEmpty(osCode) ? "" : osCode.replace("Android ", "").replace("android ", ""));

        setIsTestDevice(mApplication);
    }

    /**
     * Activity
     */
    private static void initActivity(Activity mActivity) {
        // setUniqueId runs getIMEI, which writes DEVICE_IMEI; the real IMEI step below uses its
        // own key and its own read path.
        setUniqueId(mActivity);
        setAndroidId(mActivity);
        setRealImei(mActivity);
        setMAC(mActivity);
    }

    /**
     * 唯一标识
     *
     * @param mActivity mActivity
     */
    private static void setUniqueId(Activity mActivity) {
        String uniqueId = GalvaFenSharedPUtils.getString(mActivity, DEVICE_UNIQUE_ID, "");
        if (StringUtils.isEmpty(uniqueId)) {
            // The unique id is not written back to shared preferences here. It stays stable only
            // because getIMEI persists its value and MD5 is deterministic.
            uniqueId = MD5.md5(getIMEI(mActivity));
        }
        CACHE.put(CACHE_KEY_UNIQUE_ID, uniqueId);
    }

    /**
     * 序列号IMEI
     */
    private static String getIMEI(Activity mActivity) {
        String imei = GalvaFenSharedPUtils.getString(mActivity, DEVICE_IMEI, "");
        if (StringUtils.isEmpty(imei)) {
            // The device id is read only with phone permission and when either the OS is below
            // Android 10 or the app targets below it; otherwise a generated value is used.
            if (PermissionManager.hasPhonePermission() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) {
                TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(mActivity.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
            if (StringUtils.isEmpty(imei)) {
                imei = generateIMEI();
            }
            // Persisting here makes later calls, and so the MD5 unique id, return the same value.
            GalvaFenSharedPUtils.putString(mActivity, DEVICE_IMEI, imei);
        }
        return imei;
    }

    /**
     * ANDROID_ID
     */
    private static void setAndroidId(Activity mActivity) {
        CACHE.put(CACHE_KEY_ANDROID_ID, Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * 真实IMEI
     */
    private static void setRealImei(Activity mActivity) {
        // This uses a separate preference key from getIMEI, so the two ids can differ. For
        // example, one may be generated and the other read from the device.
        String imei = GalvaFenSharedPUtils.getString(mActivity, DEVICE_REAL_IMEI, "");
        if (StringUtils.isEmpty(imei)) {
            // Same gate as in getIMEI. The API is picked by OS level: getImei on Android 8 and up,
            // getDeviceId(0) for slot 0 on Android 6 and 7, and plain getDeviceId before that.
            if (PermissionManager.hasPhonePermission() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mActivity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) {
                TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(mActivity.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telephonyManager.getImei();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        imei = telephonyManager.getDeviceId(0);
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }
            }
        }
        if (StringUtils.isEmpty(imei)) {
            imei = generateIMEI();
        }
        // Written back on every call, even when the value came from preferences, so the stored and
        // the cached IMEI match.
        GalvaFenSharedPUtils.putString(mActivity, DEVICE_REAL_IMEI, imei);
        CACHE.put(CACHE_KEY_IMEI, imei);
    }

    /**
     * OAID
     */
    public static void setOaid(String oaid) {
        // The only place in this class that sets the OAID entry; getOaid reads whatever was set
        // last.
        CACHE.put(CACHE_KEY_OAID, oaid);
    }

    /**
     * 设置MAC地址
     */
    private static void setMAC(Activity mActivity) {
        // A stored MAC skips the interface scan; only an empty stored value triggers a new scan.
        String address = GalvaFenSharedPUtils.getString(mActivity, DEVICE_MAC, "");
        try {
            if (StringUtils.isEmpty(address)) {
                Enumeration<NetworkInterface> netWorks = NetworkInterface.getNetworkInterfaces();
                while (netWorks.hasMoreElements()) {
                    NetworkInterface netWork = netWorks.nextElement();
                    byte[] by = netWork.getHardwareAddress();
                    // Interfaces without a hardware address, such as loopback, are skipped.
                    if (by == null || by.length == 0) continue;
                    StringBuilder mBuilder = new StringBuilder();
                    for (byte b : by) {
                        // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A
                        // and 0x1B give "0A:1B:", and the trailing colon is removed below to leave
                        // "0A:1B".
                        mBuilder.append(String.format("%02X:", b));
                    }
                    if (mBuilder.length() > 0) {
                        mBuilder.deleteCharAt(mBuilder.length() - 1);
                    }
                    String mac = mBuilder.toString();
                    // Only the interface named wlan0 sets the address; if there is none, the
                    // result stays "".
                    if (netWork.getName().equals("wlan0")) {
                        address = mac;
                        LogUtils.i(" interfaceName =" + netWork.getName() + ", mac=" + mac);
                    }
                }
                address = address.trim();
                // An empty result is saved too, and because an empty stored value triggers a scan,
                // the next call scans again.
                GalvaFenSharedPUtils.putString(mActivity, DEVICE_MAC, address);
            }
        } catch (SocketException e) {
            // A SocketException leaves preferences untouched, and the cache then gets the value
            // that was read from preferences.
            LogUtils.e(e);
        }
        CACHE.put(CACHE_KEY_MAC, address);
    }

    /**
     * 生成IMEI
     */
    private static String generateIMEI() {
        // "22" followed by the epoch milliseconds, e.g. 1234567890123 gives "221234567890123"; two
        // calls in the same millisecond return equal values.
        return "22" + System.currentTimeMillis();
    }

    /**
     * Reads an asset as UTF-8 text. readLine drops the line breaks, so "a\nb" comes back as "ab".
     * Returns "" when the asset cannot be opened or read.
     */
    public static String getAssetConfigs(Context context, String path) {
        String configs = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(path), "utf-8");
            BufferedReader reader = new BufferedReader(inputReader);
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            configs = sb.toString();
            IOUtils.close(inputReader, reader);
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return configs;
    }

    public static boolean assetsContains(Context context, String assetName) {
        boolean isContains = false;
        try {
            // Lists only the top level of assets, so a name inside a subfolder, such as
            // "cfg/x.json", is never found.
            String[] names = context.getAssets().list("");
            isContains = Arrays.asList(names).contains(assetName);
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return isContains;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isNet = false;
        // Without ACCESS_NETWORK_STATE granted, the answer is false and the system is not queried.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            isNet = ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
        }
        return isNet;
    }

    /**
     * Current time in whole seconds since the epoch, e.g. 1234567890999 ms gives 1234567890.
     */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 是否为测试设备
     * --
     * true:
     * 1.外部存储下存在 galvafen/config/config.cr 文件
     * 2.APK 注释(JSON)中含有 key_isDebugState 字段
     */
    private static void setIsTestDevice(Application mApplication) {
        try {
            // The local marker file takes priority; the APK comment is read only when the file is
            // absent.
            File sdcardRoot = Environment.getExternalStorageDirectory();
            String localConfigPath = sdcardRoot.getAbsolutePath() + "/galvafen/config/config.cr";
            if (FileUtils.isExits(localConfigPath)) {
                CACHE.put(CACHE_KEY_IS_TEST_DEVICE, true);
                return;
            }
            String apkPath = mApplication.getPackageResourcePath();
            // The APK is a ZIP archive, and its archive comment is read as JSON text.
            ZipFile apkFile = new ZipFile(apkPath);
            String comment = apkFile.getComment();
            apkFile.close();
            if (StringUtils.isEmpty(comment)) {
                CACHE.put(CACHE_KEY_IS_TEST_DEVICE, false);
                return;
            }
            JSONObject cotObj = JSON.parseObject(comment);
            // The value of key_isDebugState is never read, so {"key_isDebugState":false} still
            // marks a test device.
            CACHE.put(CACHE_KEY_IS_TEST_DEVICE, cotObj.containsKey("key_isDebugState"));
            return;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Reached only after an exception, such as an unreadable APK, so any failure counts as not
        // a test device.
        CACHE.put(CACHE_KEY_IS_TEST_DEVICE, false);
    }


    /**
     * MetaData
     */
    public static String getMetaDataApplicationProxy() {
        return obj2Basis(CACHE.get(CACHE_KEY_METADATA_APPLICATION_PROXY), "");
    }

    public static String getMetaDataMainActivity() {
        return obj2Basis(CACHE.get(CACHE_KEY_METADATA_MAIN_ACTIVITY), "");
    }

    /**
     * Application
     */
    public static int getTargetSdkVersion() {
        // 23 is passed as the default for when no target SDK was stored.
        return obj2Basis(CACHE.get(CACHE_KEY_TARGET_SDK_VERSION), 23);
    }

    public static String getAppName() {
        return obj2Basis(CACHE.get(CACHE_KEY_APP_NAME), "");
    }

    public static String getAppPackageName() {
        return obj2Basis(CACHE.get(CACHE_KEY_APP_PACKAGE_NAME), "");
    }

    public static int getAppVersionCode() {
        return obj2Basis(CACHE.get(CACHE_KEY_VERSION_CODE), 0);
    }

    public static String getAppVersionName() {
        return obj2Basis(CACHE.get(CACHE_KEY_VERSION_NAME), "");
    }

    public static String getUniqueId() {
        return obj2Basis(CACHE.get(CACHE_KEY_UNIQUE_ID), "");
    }

    public static String getAndroidId() {
        return obj2Basis(CACHE.get(CACHE_KEY_ANDROID_ID), "");
    }

    public static String getImei() {
        return obj2Basis(CACHE.get(CACHE_KEY_IMEI), "");
    }

    public static String getOaid() {
        return obj2Basis(CACHE.get(CACHE_KEY_OAID), "");
    }

    public static String getMac() {
        return obj2Basis(CACHE.get(CACHE_KEY_MAC), "");
    }

    public static String getManufacturer() {
        return obj2Basis(CACHE.get(CACHE_KEY_MANUFACTURER), "");
    }

    public static String getModel() {
        return obj2Basis(CACHE.get(CACHE_KEY_MODEL), "");
    }

    public static String getOsVersionCode() {
        return obj2Basis(CACHE.get(CACHE_KEY_OS_VERSION_CODE), "");
    }

    public static boolean isTestDevices() {
        return obj2Basis(CACHE.get(CACHE_KEY_IS_TEST_DEVICE), false);
    }

    /**
     * assets读取的参数
     *
     * @return 参数
     */
    public static String A_ID() {
        // Reads the raw property named A_ID, copied in by initApplication, with "0" as the
        // default; M_ID, T_ID and MN follow the same pattern.
        return obj2Basis(CACHE.get("A_ID"), "0");
    }

    public static String M_ID() {
        return obj2Basis(CACHE.get("M_ID"), "0");
    }

    public static String T_ID() {
        return obj2Basis(CACHE.get("T_ID"), "0");
    }

    public static String MN() {
        return obj2Basis(CACHE.get("MN"), "0");
    }

    public static int PACKAGE_ID() {
        if (CACHE.containsKey("galvafen_channel")) {
            // Expects "channel_package" form. For example, "1001_5" gives package 5. A value with
            // no underscore gives the default 1.
            String value = CACHE.get("galvafen_channel").toString();
            String[] values = value.split("_");
            return obj2Basis(values.length > 1 ? values[1] : null, 1);
        } else {
            return 1;
        }
    }

    public static int CHANNEL_ID() {
        // Takes the text before the first underscore, e.g. "1001_5" gives 1001; a value with no
        // underscore is used whole, and with no galvafen_channel entry the result is 1000.
        return CACHE.containsKey("galvafen_channel") ? obj2Basis(CACHE.get("galvafen_channel").toString().split("_")[0], 1000) : 1000;
    }

    public static int MASTER_ID() {
        return obj2Basis(CACHE.get("MASTER_ID"), 25);
    }

    public static int SHAM_VERSION_CODE() {
        return obj2Basis(CACHE.get("SHAM_VERSION_CODE"), -1);
    }

    public static String xyAppId() {
        return obj2Basis(CACHE.get("XY_APP_ID"), "0");
    }

    public static String xyAppKey() {
        return obj2Basis(CACHE.get("XY_APP_KEY"), "0");
    }

    public static boolean isShowFloat() {
        // These keys are plain strings rather than the CACHE_KEY constants, so they are set only
        // by a properties file or by put with these exact names.
        return obj2Basis(CACHE.get("CACHE_KEY_SHOW_FLOAT"), true);
    }

    public static boolean isSilenceLogin() {
        return obj2Basis(CACHE.get("CACHE_KEY_SILENCE_LOGIN"), false);
    }

    /**
     * 游戏日志模版
     *
     * @return 参数
     */
    public static String GAME_LOG_TEMPLATE() {
        // "{}", an empty JSON object, is passed as the default.
        return obj2Basis(CACHE.get("XY_GAME_LOG_TEMPLATE"), "{}");
    }

    /**
     * 万物皆可获取
     *
     * @param key          参数key
     * @param defaultValue 参数默认值
     * @param <T>          参数类型
     * @return key对应的value
     */
    public static <T> T getT(Object key, T defaultValue) {
        // Looks up any key, including property names and the CACHE_KEY string values; the type of
        // defaultValue selects the result type.
        return obj2Basis(CACHE.get(key), defaultValue);
    }

    @Deprecated
    public static void put(String key, String value) {
        // Writes straight into CACHE, so it can replace a property or a cached value, e.g.
        // put("A_ID", "7") makes A_ID() read "7".
        CACHE.put(key, value);
    }

    @Deprecated
    public static Map getSdkParams() {
        // Returns the Properties object from initApplication, or null before that has run, since
        // HashMap.get yields null for a missing key.
        return (Map) CACHE.get(CACHE_KEY_SDK_PARAMS);
    }
}
