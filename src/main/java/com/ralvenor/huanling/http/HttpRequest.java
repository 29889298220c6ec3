/*
 * Fluent builder for one HTTP call. get, post or upLoad sets the path and mode, param or upParam
 * fills the body, and the display and result setters forward flags to the callback. execute or
 * executeUp then hands the finished request to OkHttpMananger. Call order matters: post creates
 * the body that param writes into, and upLoad creates the multipart builder that upParam and
 * executeUp use. Unless setHaveBaseUrl(false) is called, the stored path is appended to
 * HttpRequestFactory.baseUrl when the request is sent.
 */
package com.ralvenor.huanling.http;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.ralvenor.huanling.application.MyApplication;
import com.galvafen.sdk.utils.okhttp.FormBody;
import com.galvafen.sdk.utils.okhttp.MultipartBody;
import com.galvafen.sdk.utils.okhttp.RequestBody;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Chooses the body format used by post and param: a JSON object when true, form fields when
     * false.
     */
    private boolean isJson = true;
    private boolean isHaveBaseUrl = true;
    private String url;
    private boolean isPost;
    private OkHttpMananger.ResultCallback callback;
    private MultipartBody.Builder upBuilder;
    private FormBody.Builder builder;
    JSONObject requestJson;

    public HttpRequest(OkHttpMananger.ResultCallback callback) {
        this.callback = callback;
    }

    private String formToJson(FormBody body) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < body.size(); i++) {
                // Copies the names and values in the encoded form the body holds them; if a put
                // fails, the pairs added so far are still returned.
                jsonObject.put(body.encodedName(i), body.encodedValue(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void execute() {
        String url;
        if (isHaveBaseUrl) {
            // For example, a path of "/v1/log/tt" is sent to the base URL followed by
            // "/v1/log/tt".
            url = HttpRequestFactory.baseUrl + this.url;
        } else {
            url = this.url;
        }
        if (isPost) {
            if (isJson) {
                OkHttpMananger.httpPost(url,
                        requestJson.toString(), callback);
            } else {
                FormBody body = builder.build();
                OkHttpMananger.httpPost(url, body, callback);
            }
        } else {
            // GET requests carry no body, so any query string must already be part of the path.
            OkHttpMananger.httpGet(url, callback);
        }
    }

    public void executeUp() {
        String url;
        if (isHaveBaseUrl) {
            url = HttpRequestFactory.baseUrl + this.url;
        } else {
            url = this.url;
        }
        OkHttpMananger.httpUpLoadFile(url, upBuilder.build(), callback);
    }

    public HttpRequest get(String url) {
        this.url = url;
        isPost = false;
        return this;
    }

    public HttpRequest param(String key, Object value) {
        if (isJson) {
            try {
                // Requires post to have been called first, since only post creates requestJson;
                // otherwise this throws a NullPointerException.
                requestJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Form fields are text, so each value is converted with String.valueOf, and a null
            // becomes "null".
            builder.add(key, String.valueOf(value));
        }
        return this;
    }

    public HttpRequest post(String url) {
        this.url = url;
        isPost = true;
        if (isJson) {
            requestJson = new JSONObject();
        } else {
            builder = new FormBody.Builder();
        }
        return this;
    }


    public HttpRequest setHaveBaseUrl(boolean haveBaseUrl) {
        isHaveBaseUrl = haveBaseUrl;
        return this;
    }

    public HttpRequest setHaveResult(boolean haveResult) {
        if (callback != null) {
            callback.setHaveResult(haveResult);
        }
        return this;
    }

    public HttpRequest setLoadingMsg(@StringRes int msgRes) {
        // Needs MyApplication.onCreate to have run, because the application context is null before
        // it.
        Context context = MyApplication.getAppContext();
        Resources resources = context.getResources();
        String msg = resources.getString(msgRes);
        setLoadingMsg(msg);
        return this;
    }

    public HttpRequest setLoadingMsg(String loadingmsg) {
        if (callback != null) {
            callback.setloadingMsg(loadingmsg);
        }
        return this;
    }

    public HttpRequest setResultRule(boolean haveResultRule) {
        if (callback != null) {
            callback.setResultRule(haveResultRule);
        }
        return this;
    }

    public HttpRequest showErrorToast(boolean showErrorToast) {
        if (callback != null) {
            callback.setShowError(showErrorToast);
        }
        return this;
    }

    public HttpRequest showLoading(boolean showLoading) {
        if (callback != null) {
            callback.setShowLoading(showLoading);
        }
        return this;
    }

    public HttpRequest upLoad(String url) {
        this.url = url;
        upBuilder = new MultipartBody.Builder();
        upBuilder.setType(MultipartBody.FORM);
        return this;
    }

    public HttpRequest upParam(String key, Object value) {
        if (!(value instanceof File)) {
            upBuilder.addFormDataPart(key, value.toString());
        } else {
            File file = (File) value;
            // A File becomes a file part named after the file, with a null media type; any other
            // value is sent as its toString text.
            upBuilder.addFormDataPart(key, file.getName(),RequestBody.create(null, file));
        }
        return this;
    }
}
