/*
 * Template for an uploader whose report method runs a fixed pipeline of network check,
 * shouldReport gate, buildPayload, buildRequest, postRequest and, after success, onReportSuccess,
 * with each step supplied or overridable by a subclass such as SupplyJob. T is the payload kept
 * for success handling and RP is the request body that is sent. Two helpers build flat parameter
 * maps from the DeviceParams singleton, turning every missing value into an empty string. Any
 * exception raised inside report is logged and swallowed, so callers never see a failed upload.
 */
package com.galvafen.gamedata.report;

import android.app.Activity;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseReporter<T,RP> {

    /**
     * Builds a new map on each call, so callers can add to it freely. Several wire keys carry the
     * same source value under different names: pn and package_name hold the package name,
     * openudido and device_id the device id, iemio and imeio the IMEI, channel and gcid the
     * channel id. ts and time each make their own now() call.
     */
    public static Map<String, String> getBaseParams() {
        DeviceParams deviceParams = DeviceParams.getInstance();
        Map map = new HashMap();
        map.put("ts", "" + GalvaFenGameData.getInstance().now());
        map.put("pn", deviceParams.getString(DeviceParams.PACKAGE_NAME_KEY, ""));
        map.put("openudido", deviceParams.getString(DeviceParams.DEVICES_ID_KEY, ""));
        map.put("version_code", deviceParams.getString(DeviceParams.VERSION_CODE_KEY, ""));
        map.put("version_name", deviceParams.getString(DeviceParams.VERSION_NAME_KEY, ""));
        map.put("sdk_version", deviceParams.getString(DeviceParams.SDK_VERSION_KEY, ""));
        map.put("app_id", deviceParams.getString(DeviceParams.GAME_APP_ID_KEY, ""));
        map.put("channel", deviceParams.getString(DeviceParams.CHANNEL_ID_KEY, ""));
        map.put("package_id", deviceParams.getString(DeviceParams.PACKAGE_ID_KEY, ""));
        map.put("api_version", deviceParams.getString(DeviceParams.API_VERSION_KEY, ""));
        map.put("mac", deviceParams.getString(DeviceParams.MAC_KEY, ""));
        map.put("device_id", deviceParams.getString(DeviceParams.DEVICES_ID_KEY, ""));
        map.put("time", "" + GalvaFenGameData.getInstance().now());
        map.put("osn", "android");
        map.put("iemio", deviceParams.getString(DeviceParams.IMEI_KEY, ""));
        map.put("imeio", deviceParams.getString(DeviceParams.IMEI_KEY, ""));
        map.put("udid", deviceParams.getString(DeviceParams.ANDROID_ID_KEY, ""));
        map.put("gcid", deviceParams.getString(DeviceParams.CHANNEL_ID_KEY, ""));
        map.put("aid", deviceParams.getString(DeviceParams.AID_KEY, ""));
        map.put("mid", deviceParams.getString(DeviceParams.MID_KEY, ""));
        map.put("tid", deviceParams.getString(DeviceParams.TID_KEY, ""));
        map.put("mn", deviceParams.getString(DeviceParams.MN_KEY, ""));
        map.put("deb", deviceParams.getString(DeviceParams.DEVICE_MANUFACTURER_KEY, ""));
        map.put("det", deviceParams.getString(DeviceParams.DEVICE_MODEL_KEY, ""));
        map.put("osv", deviceParams.getString(DeviceParams.DEVICE_OS_KEY, ""));
        map.put("chid", deviceParams.getString(DeviceParams.CHANNEL_MASTER_ID_KEY, ""));
        map.put("package_name", deviceParams.getString(DeviceParams.PACKAGE_NAME_KEY, ""));
        map.put("version_code", deviceParams.getString(DeviceParams.VERSION_CODE_KEY, ""));
        map.put("version_name", deviceParams.getString(DeviceParams.VERSION_NAME_KEY, ""));
        map.put("oaido", deviceParams.getString(DeviceParams.OAID_KEY, ""));
        // Read on every call, so the map carries whatever session id GeneralUtils reports at build
        // time.
        map.put("session_id", GeneralUtils.getSessionId());
        return map;
    }

    /**
     * Order matters. When offline, this returns before shouldReport, so that hook's counting and
     * collecting only advance while a network is up. onReportSuccess runs only after a successful post, so a
     * failed upload leaves the payload untouched for a later call.
     */
    public void report(Activity activity, ArrayList<CollectData> list) {
        try {
            if (!CachedDeviceUtils.isNetworkAvailable(activity)) {
                return;
            }

            // 是否数据上报
            if (!shouldReport(list)) {
                return;
            }

            // 构建保存参数和请求参数
            T paramsRecord = buildPayload();
            // A subclass can return null here to cancel the upload after building its payload;
            // nothing is posted and onReportSuccess is not called.
            RP params = buildRequest(paramsRecord);
            if (params == null) {
                return;
            }

            // 上报数据
            boolean isSuccess = postRequest(params);
            if (isSuccess) {
                onReportSuccess(paramsRecord);
            }
        } catch (Exception e) {
            // Exceptions from any hook, including the network call, end here. Because
            // onReportSuccess never ran, a SupplyJob payload stays pending for a later attempt.
            LogUtils.e("数据上报异常");
            LogUtils.e(e);
        }
    }

    /**
     * Called only after postRequest returns true, and always with the same object that
     * buildPayload returned during this report call.
     */
    protected abstract void onReportSuccess(T paramsRecord);

    /**
     * report never calls this; subclasses call it while building a request to add fields to the
     * given map in place.
     */
    protected abstract void addExtras(Map params);

    /**
     * Gate that runs on every online report call with the caller's list; returning false ends the
     * call before any payload is built.
     */
    protected abstract boolean shouldReport(ArrayList<CollectData> list);

    protected abstract T buildPayload();

    /**
     * Turns the payload into the body for postRequest; returning null skips posting.
     */
    protected abstract RP buildRequest(T paramsRecord);

    /**
     * Target URL that both the default postRequest and subclass posts read on each send.
     */
    protected abstract String getUrl();

    /**
     * Instance-level variant with short wire keys. cip stays empty until IpAddressTask has stored
     * a response. getInstance never seeds the GPU keys, so gr and gv fall back to an empty string
     * until something puts them. The later puts of vc, vn and sv use the same sources as the
     * earlier ones.
     */
    public Map getAppParams() {

        Map map = new HashMap();
        DeviceParams deviceParams = DeviceParams.getInstance();
        map.put("apid", deviceParams.getString(DeviceParams.GAME_APP_ID_KEY, ""));
        map.put("chid", deviceParams.getString(DeviceParams.CHANNEL_MASTER_ID_KEY, ""));
        map.put("paid", deviceParams.getString(DeviceParams.PACKAGE_ID_KEY, ""));
        map.put("iemio", deviceParams.getString(DeviceParams.IMEI_KEY, ""));
        map.put("imeio", deviceParams.getString(DeviceParams.IMEI_KEY, ""));
        map.put("maco", deviceParams.getString(DeviceParams.MAC_KEY, ""));
        map.put("androido", deviceParams.getString(DeviceParams.ANDROID_ID_KEY, ""));
        map.put("cip", deviceParams.getString(DeviceParams.IP_ADDRESS_KEY, ""));
        map.put("pn", deviceParams.getString(DeviceParams.PACKAGE_NAME_KEY, ""));
        map.put("openudido", deviceParams.getString(DeviceParams.DEVICES_ID_KEY, ""));
        map.put("vn", deviceParams.getString(DeviceParams.VERSION_NAME_KEY, ""));
        map.put("vc", deviceParams.getString(DeviceParams.VERSION_CODE_KEY, ""));
        map.put("osn","android");
        map.put("sv",deviceParams.getString(DeviceParams.SDK_VERSION_KEY, ""));
        map.put("gcid", deviceParams.getString(DeviceParams.CHANNEL_ID_KEY, ""));
        map.put("aid", deviceParams.getString(DeviceParams.AID_KEY, ""));
        map.put("mid", deviceParams.getString(DeviceParams.MID_KEY, ""));
        map.put("tid", deviceParams.getString(DeviceParams.TID_KEY, ""));
        map.put("oaido", deviceParams.getString(DeviceParams.OAID_KEY, ""));
        map.put("session_id", GeneralUtils.getSessionId());
        map.put("version_code", deviceParams.getString(DeviceParams.VERSION_CODE_KEY, ""));
        map.put("version_name", deviceParams.getString(DeviceParams.VERSION_NAME_KEY, ""));
        map.put("deb", deviceParams.getString(DeviceParams.DEVICE_MANUFACTURER_KEY, ""));
        map.put("det", deviceParams.getString(DeviceParams.DEVICE_MODEL_KEY, ""));
        map.put("gr", deviceParams.getString(DeviceParams.GPU_RENDER_KEY, ""));
        map.put("gv", deviceParams.getString(DeviceParams.GPU_VENDOR_KEY, ""));
        map.put("ts", "" + GalvaFenGameData.getInstance().now());
        map.put("osv", deviceParams.getString(DeviceParams.DEVICE_OS_KEY, ""));
        map.put("vc", deviceParams.getString(DeviceParams.VERSION_CODE_KEY, ""));
        map.put("vn", deviceParams.getString(DeviceParams.VERSION_NAME_KEY, ""));
        map.put("sv", deviceParams.getString(DeviceParams.SDK_VERSION_KEY, ""));
        return map;
    }

    /**
     * 默认上报：请求参数须为 Map，返回内容可解析为 JSON 时视为成功
     */
    public boolean postRequest(RP params) {
        // Only Map bodies can be sent through httpSynPost here, so with any other RP type this
        // default always returns false and onReportSuccess never runs.
        if (!(params instanceof Map)) {
            return false;
        }
        LogUtils.i("reportHandler:" + getClass().getName());
        String httpResponse = HttpUtils.getInstance().httpSynPost(getUrl(), (Map) params);
        // Success needs a non-empty body that DataFormatUtils.isParesJSON accepts. An empty
        // response counts as failure, which leaves the payload in place.
        return !StringUtils.isEmpty(httpResponse) && DataFormatUtils.isParesJSON(httpResponse);
    }
}
