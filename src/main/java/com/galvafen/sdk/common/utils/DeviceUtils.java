/*
 * Collects device and app identity for the SDK. The unique id, both IMEI values and the MAC
 * address are computed once and cached in GalvaFenSharedPUtils under fixed keys, so later calls
 * return the stored value. getUniqueID layers its sources (IMEI, then Android ID, then a generated
 * value) and stores an MD5 of the result. The nested Density and App classes repeat metric and
 * package helpers. App.AssetPropConfig loads a properties asset once into a static map, from which
 * channel, package and version overrides are read with fixed defaults.
 */
package com.galvafen.sdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.permission.PermissionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

@Deprecated
public class DeviceUtils {

    /**
     * Shared-preference keys for each cached identifier; changing one makes existing installs
     * compute and store a fresh value.
     */
    private static final String DEVICE_IMEI = "xy:core:constant:make:device:imei";
    private static final String DEVICE_REAL_IMEI = "xy:core:constant:make:device:real:imei";
    private static final String DEVICE_MAC = "xy:core:constant:make:device:mac";
    private static final String DEVICE_UNIQUE_ID = "xy:core:constant:make:device:unique:id";

    public void init(Activity mActivity) {

    }


    /**
     * Illegal means null, a length outside 14 to 15, or all zeros. "" already fails the length
     * rule, while a generated 15-character "22"-prefixed id passes.
     */
    private static boolean illegalIMEI(String IMEI) {
        if (IMEI == null || IMEI.length() > 15 || IMEI.length() < 14) {
            return true;
        }
        if (Pattern.matches("0*", IMEI)) {
            return true;
        }
        return false;
    }


    /**
     * 唯一设备码
     *
     * @param mContext
     * @return
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getUniqueID(Context mContext) {
        // The cached value is already hashed and is returned as is; only a first call or an
        // emptied cache walks the fallback chain.
        String deviceId = GalvaFenSharedPUtils.getString(mContext, DEVICE_UNIQUE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getIMEI(mContext);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getAndroidID(mContext);
            }
            // A source of the wrong length, such as a 16-character Android ID, is replaced by a
            // generated id. The value is then passed through MD5.md5 before storing, so callers
            // get the hash rather than the raw id.
            if (illegalIMEI(deviceId)) {
                deviceId = generateIMEI();
            }
            deviceId = MD5.md5(deviceId);
            GalvaFenSharedPUtils.putString(mContext, DEVICE_UNIQUE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID on every call, with no caching.
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取IMEI，取不到时生成一个并缓存
     *
     * @param mContext
     * @return
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private static String getIMEI(Context mContext) {
        // Unlike getRealIMEI, no legality check is applied. A generated value is cached as well,
        // so it stays stable until the preferences are cleared.
        String IMEI = GalvaFenSharedPUtils.getString(mContext, DEVICE_IMEI, "");
        if (StringUtils.isEmpty(IMEI)) {

            if (PermissionManager.hasPhonePermission()) {
                // The device id is only requested below Android 10, or when the app targets below
                // it, because Android 10 restricts device ids for apps that target it; otherwise a
                // value is generated.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    IMEI = telephonyManager.getDeviceId();
                }
            }

            // Reached when the device id is unavailable, so the cached value may not come from the
            // hardware.
            if (StringUtils.isEmpty(IMEI)) {
                IMEI = generateIMEI();
            }

            LogUtils.d("getIMEI:" + IMEI);
            GalvaFenSharedPUtils.putString(mContext, DEVICE_IMEI, IMEI);
        }

        return IMEI;
    }

    /**
     * 获取真实IMEI，取不到或不合法时生成一个并缓存
     *
     * @param mContext
     * @return
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getRealIMEI(Context mContext) {
        // Cached under its own key, separate from getIMEI, so the two can hold different values.
        String IMEI = GalvaFenSharedPUtils.getString(mContext, DEVICE_REAL_IMEI, "");
        if (StringUtils.isEmpty(IMEI)) {
            if (PermissionManager.hasPhonePermission()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        // The accessor is picked by API level: getImei from API 26, slot 0 of
                        // getDeviceId from API 23, and the single-slot getDeviceId before that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            IMEI = telephonyManager.getImei();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            IMEI = telephonyManager.getDeviceId(0);
                        } else {
                            IMEI = telephonyManager.getDeviceId();
                        }
                    }
                }
            }

            if (StringUtils.isEmpty(IMEI)) {
                IMEI = generateIMEI();
            }
            //生成一个IMEI
            if (illegalIMEI(IMEI)) {
                IMEI = generateIMEI();
            }
            LogUtils.d("getRealIMEI：" + IMEI);
            GalvaFenSharedPUtils.putString(mContext, DEVICE_REAL_IMEI, IMEI);
        }
        return IMEI;
    }

    public static String getOAID(Context mContext) {
        // Only reads a value written elsewhere under this fixed key, and returns "" if it was
        // never stored.
        return GalvaFenSharedPUtils.getString(mContext, "toutiao:id:oaid", "");
    }

    /**
     * 生成一个以"22"开头、后接当前毫秒时间戳的IMEI
     *
     * @return
     */
    private static String generateIMEI() {
        // "22" followed by a 13-digit millisecond time gives 15 characters, which satisfies
        // illegalIMEI.
        return "22" + System.currentTimeMillis();
    }


    /**
     * 获取当网络连接状态
     *
     * @param context
     * @return
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        // Returns false whenever PermissionManager.hasWifiPermission() is false, without asking
        // the system; a network that is still connecting also counts as unavailable.
        if (PermissionManager.hasWifiPermission()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 获取wlan0网卡的mac地址并缓存
     *
     * @param context
     * @return
     */
    public static String getLocalMac(Context context) {
        String address = GalvaFenSharedPUtils.getString(context, DEVICE_MAC, "");
        // A non-empty cached address skips the interface scan.
        if (!TextUtils.isEmpty(address)) {
            LogUtils.i("获取到存储的mac值：" + address);
            return address;
        }
        String strMac = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            LogUtils.i(" interfaceName = " + interfaces);
            // Every interface with a hardware address is formatted and logged, but only the one
            // named wlan0 is kept. With no wlan0, address stays "" and "" is stored, so the next
            // call scans again.
            while (interfaces.hasMoreElements()) {
                NetworkInterface netWork = interfaces.nextElement();
                byte[] bytes = netWork.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder buffer = new StringBuilder();
                for (byte b : bytes) {
                    // For a byte argument, %02X prints the unsigned value, so (byte) 0xAB gives
                    // "AB:" and negative bytes need no masking.
                    buffer.append(String.format("%02X:", b));
                }
                if (buffer.length() > 0) {
                    // Removes the trailing colon, so "02:00:00:00:00:00:" becomes
                    // "02:00:00:00:00:00".
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                strMac = buffer.toString();
                LogUtils.i("interfaceName=" + netWork.getName() + ", mac=" + strMac);
                if (netWork.getName().equals("wlan0")) {
                    LogUtils.i(" interfaceName =" + netWork.getName() + ", mac=" + strMac);
                    address = strMac;
                }
            }
            address.trim();
            LogUtils.i("储存mac值：" + address);
            GalvaFenSharedPUtils.putString(context, DEVICE_MAC, address);
        } catch (SocketException e) {
            // On failure nothing is stored, and the empty value read from the cache is returned.
            LogUtils.e(e);
        }
        return address;
    }

    /**
     * 当前时间，单位秒
     */
    public static long now() {
        // Integer division drops the milliseconds: 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000L;
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // The value is trimmed, and a null or empty value is mapped to "".
        return StringUtils.isEmpty(manufacturer) ? "" : manufacturer.trim();
    }

    public static String getModel() {
        String model = Build.MODEL;
        return StringUtils.isEmpty(model) ? "" : model.trim();
    }

    public static String getOsVersionNumber() {
        // Strips an "Android " prefix in either capitalisation, so "Android 11" gives "11".
        String osv = Build.VERSION.RELEASE.replace("Android ", "").replace("android ", "");
        return StringUtils.isEmpty(osv) ? "" : osv.trim();
    }

    /**
     * 是否测试设备：存在本地配置文件，或安装包注释中带有调试标记
     *
     * @param mContext
     * @return
     */
    public static boolean isTestDevice(Context mContext) {
        try {
            File sdcardRoot = Environment.getExternalStorageDirectory();
            // Either test is enough: a config file at this path on external storage, or an APK
            // archive comment that parses as JSON and has a key_isDebugState entry. Any exception,
            // including a comment that is not JSON, gives false.
            String localConfigPath = sdcardRoot.getAbsolutePath() + "/galvafen/config/config.cr";
            if (FileUtils.isExits(localConfigPath)) {
                return true;
            }
            String apkPath = mContext.getPackageResourcePath();
            // getPackageResourcePath is the path of the installed base APK, and its ZIP archive
            // comment is read here.
            ZipFile apkFile = new ZipFile(apkPath);
            String comment = apkFile.getComment();
            apkFile.close();
            if (StringUtils.isEmpty(comment)) {
                return false;
            }
            if (JSON.parseObject(comment).containsKey("key_isDebugState")) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    @Deprecated
    public static final class Density {

        /**
         * 通过反射获取状态栏高度
         */
        public static int getStatusBarHeight(Activity activity) {
            int statusBarHeight = 0;
            try {
                // Finds the status_bar_height resource id by reflection on the internal dimen
                // class instead of getIdentifier; any reflection failure leaves the height at 0.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resourceId = (Integer) field.get(dimenInstance);
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statusBarHeight;
        }

        public static int dip2px(Context context, float dpValue) {
            try {
                final Float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
                // Same rounding as DensityUtils.dip2px: multiply by density, add 0.5, then
                // truncate.
                return (int) (scale * dpValue + 0.5f);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return 0;
        }

        public static int px2dip(Context context, float pxValue) {
            try {
                final Float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
                return (int) (pxValue / scale + 0.5f);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return 0;
        }

        public static <T extends Activity> boolean isLand(T mActivity) {
            Configuration mConfiguration = mActivity.getResources().getConfiguration();
            return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        public static int getWidth(Activity mActivity) {
            // The deprecated Display.getWidth may exclude system decorations that
            // DensityUtils.getScreenSize includes through getRealSize.
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            return display.getWidth();
        }

        public static int getHeight(Activity mActivity) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            return display.getHeight();
        }

        public static int sp2px(Context context, float spValue) {
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (spValue * fontScale + 0.5f);
        }
    }

    @Deprecated
    public static final class App {
        public static String getMetaData(Context context, String key) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares none; that throws here and is
                // caught, so the method returns null. A present key is converted to its string
                // form by obj2Basis with a String default.
                if (applicationInfo.metaData.containsKey(key)) {
                    return DataFormatUtils.obj2Basis(applicationInfo.metaData.get(key), "");
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return null;
        }

        /**
         * 包名
         *
         * @param context
         * @return
         */
        public static String getPackageName(Context context) {
            String packageName = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                // Looks up the package by its own name, so success returns the context's package
                // name and any failure returns null.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                packageName = packageInfo.packageName;
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return packageName;
        }


        public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
            Properties properties = new Properties();
            try {
                // A missing asset or a read error gives a new empty map rather than null.
                if (!assetsExists(context, fileName)) {
                    return new HashMap<>();
                }
                InputStream input = context.getAssets().open(fileName);
                // Read as UTF-8, so non-ASCII values survive, unlike the ISO-8859-1 that
                // Properties.load(InputStream) assumes.
                InputStreamReader inputReader = new InputStreamReader(input, "utf-8");
                properties.load(inputReader);
                inputReader.close();
            } catch (IOException e) {
                LogUtils.e(e);
                return new HashMap<>();
            }
            // Properties is a Hashtable, so the cast returns the loaded object itself as a map of
            // the file's string keys and values.
            return (Map) properties;
        }

        public static String getAssetConfigs(Context context, String fileName) {
            try {
                if (!assetsExists(context, fileName)) {
                    return "";
                }
                InputStream input = context.getAssets().open(fileName);
                InputStreamReader inputReader = new InputStreamReader(input, "utf-8");
                BufferedReader reader = new BufferedReader(inputReader);
                StringBuffer sb = new StringBuffer();
                String line = "";
                // Lines are appended without separators, so a file with lines a and b reads back
                // as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                IOUtils.close(inputReader, reader);
                return sb.toString();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            return "";
        }


        /**
         * 判断文件是否存在
         */
        public static boolean assetsExists(Context context, String assetFileName) {
            try {
                // Only the top level of assets is listed, so a name with a directory such as
                // "conf/x.properties" never matches and returns false.
                String[] list = context.getAssets().list("");
                for (String fileName : list) {
                    if (fileName.equals(assetFileName)) {
                        LogUtils.d("assetsExists：" + assetFileName + " 存在");
                        return true;
                    }
                }
                return false;
            } catch (IOException e) {
                LogUtils.e(e);
            }
            return false;
        }


        public static String getName(Context context) {
            String appName = "";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // Uses the manifest label resolved through the current resources, and returns ""
                // on failure.
                appName = applicationInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return appName;
        }

        public static boolean isLandscape(Context mContext) {
            try {
                Configuration mConfiguration = mContext.getResources().getConfiguration();
                int ori = mConfiguration.orientation; //获取屏幕方向
                // Only ORIENTATION_LANDSCAPE returns true; undefined orientation or a failure
                // gives false.
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    return false;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return false;
        }


        /**
         * 获取版本名称
         *
         * @param mContext
         * @return 当前应用的版本名称
         */
        public static String getVersionName(Context mContext) {
            String versionName = null;
            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);

                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
            }
            // Returns null when the package lookup fails.
            return versionName;
        }

        /**
         * 获取版本号
         *
         * @param mContext
         * @return 当前应用的版本号
         */
        public static int getVersionCode(Context mContext) {
            int versionCode = 0;
            try {

                // SHAM_VERSION_CODE gives -1 when the asset has no usable value, and only then is
                // the installed versionCode read. SHAM_VERSION_CODE=5 makes this return 5, while a
                // configured -1 is treated as unset.
                versionCode = AssetPropConfig.SHAM_VERSION_CODE(mContext);// 配置了伪版本号时优先使用
                if (versionCode == -1) {
                    PackageManager packageManager = mContext.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                }

            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
            }
            return versionCode;
        }

        @Deprecated
        public static final class AssetPropConfig {
            /**
             * Filled by the first get call and never reloaded. An empty map from a missing asset
             * is cached too, and the context passed to later calls is ignored.
             */
            private static Map<String, String> assetPropConfig;

            /**
             * Name of the top-level asset file that holds the properties.
             */
            private static String KEY = "xy_developer_config.properties";

            public static Map<String, String> get(Context mContext) {
                if (assetPropConfig == null) {
                    assetPropConfig = getAssetPropConfig(mContext, KEY);
                }
                return assetPropConfig;
            }

            public static String A_ID(Context mContext) {
                // A missing or empty value gives "0"; M_ID, T_ID and MN below follow the same
                // rule.
                String A_ID = get(mContext).get("A_ID");
                if (StringUtils.isEmpty(A_ID)) {
                    return "0";
                }
                return A_ID;
            }

            public static String M_ID(Context mContext) {
                String M_ID = get(mContext).get("M_ID");
                if (StringUtils.isEmpty(M_ID)) {
                    return "0";
                }
                return M_ID;
            }

            public static String T_ID(Context mContext) {
                String T_ID = get(mContext).get("T_ID");
                if (StringUtils.isEmpty(T_ID)) {
                    return "0";
                }
                return T_ID;
            }


            public static String MN(Context mContext) {
                String MN = get(mContext).get("MN");
                if (StringUtils.isEmpty(MN)) {
                    return "0";
                }
                return MN;
            }


            /**
             * 获取子渠ID,galvafen_channel=渠道码_子渠ID
             *
             * @param mContext
             * @return
             */
            public static int PACKAGE_ID(Context mContext) {
                // The value is "channel_subId". A missing key gives 1, and a missing or unparsable
                // subId also gives 1, e.g. "1000_3" → 3.
                if (!get(mContext).containsKey("galvafen_channel")) {
                    return 1;
                }
                // Reads the static map directly, which works because get(mContext) on the line
                // before has filled it.
                String[] channelStr = assetPropConfig.get("galvafen_channel").split("_");
                return DataFormatUtils.obj2Basis(channelStr.length > 1 ? channelStr[1] : null, 1);
            }


            /**
             * 获取渠道号,galvafen_channel=渠道码_子渠ID
             *
             * @param mContext
             * @return
             */
            public static int CHANNEL_ID(Context mContext) {
                // Without the key, the default channel 1000 is returned.
                if (!get(mContext).containsKey("galvafen_channel")) {
                    return 1000;
                }
                // Parses the part before the first underscore: "1000_3" gives 1000, "2000" gives
                // 2000, and "_3" or non-numeric text gives the default 1000.
                return DataFormatUtils.obj2Basis(get(mContext).get("galvafen_channel").split("_")[0], 1000);
            }

            /**
             * 获取游戏ID
             *
             * @param mContext
             * @return
             */
            public static int MASTER_ID(Context mContext) {

                // A missing key passes null to obj2Basis, which returns 25; an unparsable value
                // also gives 25.
                return DataFormatUtils.obj2Basis(get(mContext).get("MASTER_ID"), 25);
            }


            public static int SHAM_VERSION_CODE(Context mContext) {

                // -1 is the value getVersionCode checks for before falling back to the installed
                // versionCode.
                return DataFormatUtils.obj2Basis(get(mContext).get("SHAM_VERSION_CODE"), -1);
            }


        }

    }
}
