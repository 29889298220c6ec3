/*
 * Static helpers that each build one request for a fixed endpoint with HttpRequest and send it at
 * once, filling the game and channel ids from Constants. getVersion issues a GET with a query
 * built here. The logging calls post JSON bodies with the loading indicator off, and upLoadFile
 * sends a multipart form. Results reach the caller's HttpRequestCallback, except in upGGData,
 * which supplies its own callback that only defers to the default behaviour.
 */
package com.ralvenor.huanling.http;

import android.text.TextUtils;

import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.utils.SystemUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestFactory {
    public static final String baseUrl = "http://sdk.gameservice.example";

    public static void getVersion(String uuid, HttpRequestCallback httpRequestCallback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl).append("/v1/api/android/version?");
        urlBuilder.append("channel_id=").append(Constants.CHANNEL_ID);
        urlBuilder.append("&");
        urlBuilder.append("uuid=").append(uuid);
        // The URL already starts with baseUrl, so setHaveBaseUrl(false) stops execute from
        // prepending it a second time.
        new HttpRequest(httpRequestCallback)
                .get(urlBuilder.toString())
                .setHaveBaseUrl(false)
                .setResultRule(false)
                .showLoading(false)
                .execute();
    }

    public static synchronized void upGGData(String android_id, String oaid, String mac, String uuid,String ua) {
        // The imei, idfa and ip fields are always sent as empty strings and os as 0; only the
        // arguments carry device values.
        String imei = "";//imei
        String idfa = "";//idfa 苹果

        String ip = "";
        int os = 0;

        HttpRequest httpRequest = new HttpRequest(new HttpRequestCallback() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }

            @Override
            public void onSuccess(boolean isSuccess, String msg, JSONObject data) {
                super.onSuccess(isSuccess, msg, data);
            }
        });

        httpRequest.post("/v1/log/tt")
                .param("imei", imei)
                .param("idfa", idfa)
                .param("android_id", android_id)
                .param("oaid", oaid)
                .param("mac", mac)
                .param("ua", ua)
                .param("uuid", uuid)
                .param("os", os)
                .param("game_id", Constants.APP_ID)
                .param("channel_id", Constants.CHANNEL_ID)
                .param("ip", ip)
                .showLoading(false)
                .setHaveResult(true)
                .setResultRule(false)
                .execute();
    }




    public static void upLoadFile(String code, File file,HttpRequestCallback httpRequestCallback) {
        // Uses upLoad and executeUp, so the request is a multipart form with the code as a text
        // part and the file as a file part, and the given loading message is passed to the
        // callback.
        new HttpRequest(httpRequestCallback)
                .upLoad("/uploadPhoto")
                .upParam("phone",code)
                .upParam("photoFile",file)
                .setLoadingMsg("正在上传文件")
                .executeUp();


    }

    public static void updateErr(String ui, String errstr, HttpRequestCallback httpRequestCallback) {
        JSONArray array = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {
            // An empty or null errstr adds no entry of its own, so only stored errors are sent.
            if (!TextUtils.isEmpty(errstr)) {
                jsonObject.put("errMsg", errstr);
                jsonObject.put("timestamp", System.currentTimeMillis());
                jsonObject.put("is_fp", 1);
                jsonObject.put("ver", "");
                array.put(jsonObject);
            }

            // Stored load errors are one space-separated string, and each piece becomes its own
            // entry, so "a b" plus a new error gives three entries; every entry carries the
            // current time.
            String errMsg = Preferences.getPrefer().getString("LOAD_ERROR", "");
            if (!TextUtils.isEmpty(errMsg)) {
                String[] errMsgs = errMsg.split(" ");
                for (int i = 0; i < errMsgs.length; i++) {
                    JSONObject storedError = new JSONObject();
                    storedError.put("errMsg", errMsgs[i]);
                    storedError.put("timestamp", System.currentTimeMillis());
                    storedError.put("is_fp", 1);
                    storedError.put("ver", "");
                    array.put(storedError);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The array goes in as a nested JSON value under data, and phone_ver joins the system
        // version and the ui argument with a bar, giving for example "10|main".
        new HttpRequest(httpRequestCallback)
                .post("/v1/log/err/client")
                .param("game_id", Constants.APP_ID)
                .param("channel_id", Constants.CHANNEL_ID)
                .param("user_id", 0)
                .param("phone_model", SystemUtil.getSystemModel())
                .param("phone_ver", SystemUtil.getSystemVersion() + "|" + ui)
                .param("data",array)
                .showLoading(false)
                .setHaveResult(false)
                .execute();
    }

    public static void updateInfo(String oaid, String extra, String imei,HttpRequestCallback httpRequestCallback) {
        // A null or empty oaid is sent as an empty string; the oaid is sent under the imei key,
        // and the imei argument under client_only.
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        new HttpRequest(httpRequestCallback)
                .post("/v1/log/button/ext_info")
                .param("game_id", Constants.APP_ID)
                .param("channel_id", Constants.CHANNEL_ID)
                .param("ext", extra)
                .param("imei", oaid)
                .param("client_only", imei)
                .showLoading(false)
                .setHaveResult(false)
                .execute();
    }

    public static synchronized void updateReq(String oaid, String ext, int type, HttpRequestCallback httpRequestCallback) {
        // The oaid argument is sent as uuid, type becomes button_id, and the current time in
        // milliseconds is sent as time.
        new HttpRequest(httpRequestCallback)
                .post("/v1/log/button/click")
                .param("app_id", Constants.APP_ID)
                .param("uuid", oaid)
                .param("user_id", 0)
                .param("channel_id", Constants.CHANNEL_ID)
                .param("button_id", type)
                .param("ext", ext)
                .param("time", System.currentTimeMillis())
                .showLoading(false)
                .setHaveResult(false)
                .execute();
    }

    public static void goodsLssueHttp(String device_id, String token) {
    }

    public static void vivoGoodsLssueHttp(String device_id, String token) {
    }
}
