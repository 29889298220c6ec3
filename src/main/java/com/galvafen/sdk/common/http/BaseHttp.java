/*
 * Builds and runs HTTP GET and POST calls through one client that every instance shares
 * statically. The async methods enqueue the call with the given callback and return it, and the
 * sync methods execute it and return the body text. Both kinds delegate to requestGet, which puts
 * params into the URL query, or to requestPost, which sends params as a JSON or form body. Headers
 * are added the same way in each.
 */
package com.galvafen.sdk.common.http;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.utils.okhttp.Call;
import com.galvafen.sdk.utils.okhttp.Callback;
import com.galvafen.sdk.utils.okhttp.FormBody;
import com.galvafen.sdk.utils.okhttp.MediaType;
import com.galvafen.sdk.utils.okhttp.OkHttpClient;
import com.galvafen.sdk.utils.okhttp.Request;
import com.galvafen.sdk.utils.okhttp.RequestBody;
import com.galvafen.sdk.utils.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 基础业务类
 */

public class BaseHttp {

    /**
     * The constructor only builds a client while this is null, so a value already set is kept and
     * reused by every later instance.
     */
    public static OkHttpClient httpClient;

    /**
     * Lazily creates the shared client with a 30-second connect timeout; later constructions reuse
     * it.
     */
    protected BaseHttp() {

        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
    }

    /**
     * Post请求
     */
    public Call httpPost(String httpUrl, Map params, Callback callback) {
        Call call = requestPost(httpUrl, params, null, null);
        call.enqueue(callback);//发起异步请求
        return call;
    }

    /**
     * Get请求
     */
    public Call httpGet(String httpUrl, Map params, Callback callback) {
        Call call = requestGet(httpUrl, params, null);
        call.enqueue(callback);
        return call;
    }

    /**
     * Blocks and returns the response body as text, or an empty string when execution or reading
     * throws IOException, so a failure and an empty body look the same to callers.
     */
    public String httpSynGet(String url, Map params) {
        Call call = requestGet(url, params, null);
        String result = "";
        try {
            Response response = call.execute();
            result = response.body().string();
            LogUtils.d("http response：" + result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends params as a form body, since no media type is given, and follows the same
     * empty-string-on-IOException rule as the sync GET.
     */
    public String httpSynPost(String url, Map params) {
        Call call = requestPost(url, params, null, null);
        String result = "";
        try {
            Response response = call.execute();
            result = response.body().string();
            LogUtils.d("http response：" + result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get请求
     */
    public Call httpGet(String httpUrl, Map params, Map<String, String> headers, Callback callback) {
        Call call = requestGet(httpUrl, params, headers);
        call.enqueue(callback);//发起异步请求
        return call;
    }

    /**
     * 同步Get请求
     */
    public String httpSynGet(String url, Map params, Map<String, String> headers) {
        Call call = requestGet(url, params, headers);
        String result = "";
        try {
            Response response = call.execute();
            result = response.body().string();
            LogUtils.d("http response：" + result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Post请求
     */
    public Call httpPost(String httpUrl, Map params, Map<String, String> headers, @MediaTypes String mediaType, Callback callback) {
        Call call = requestPost(httpUrl, params, headers, mediaType);
        call.enqueue(callback);//发起异步请求
        return call;
    }

    /**
     * 同步Post请求
     */
    public String httpSynPost(String url, Map params, Map<String, String> headers, @MediaTypes String mediaType) {
        Call call = requestPost(url, params, headers, mediaType);
        String result = "";
        try {
            Response response = call.execute();
            result = response.body().string();
            LogUtils.d("http response：" + result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get请求
     */
    private Call requestGet(String httpUrl, Map params, Map<String, String> headers) {
        LogUtils.d("http request:\n url:" + httpUrl + "\n params:" + JSON.toJSONString(params));
        // With no params the URL is used unchanged. Otherwise "?" is appended and each entry
        // becomes key=value joined by "&", in the map's iteration order. Null values are sent as
        // empty and only values are URL-encoded; for example, {q: "a b", n: null} gives
        // url?q=a+b&n=.
        if (params != null && params.size() > 0) {
            StringBuilder urlSB = new StringBuilder();
            urlSB.append(httpUrl).append("?");
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                value = value.toString();
                // The one-argument encoder uses the platform default charset and turns spaces into
                // '+'.
                value = URLEncoder.encode((String) value);

                urlSB.append(key + "=" + value);
                // Checking hasNext before appending keeps a trailing "&" off the last pair.
                if (it.hasNext()) {
                    urlSB.append("&");
                }
            }
            httpUrl = urlSB.toString();
        }
        Request.Builder mRequestBuilder = new Request.Builder();
        // Each map entry is added as a request header, and a null or empty map adds none.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry header : headers.entrySet()) {
                mRequestBuilder.addHeader((String) header.getKey(), (String) header.getValue());
            }
        }
        return httpClient.newCall(mRequestBuilder.url(httpUrl).build());
    }

    /**
     * 构建Post请求
     */
    private Call requestPost(String httpUrl, Map params, Map<String, String> headers, String mediaType) {
        LogUtils.d("http request:\n url:" + httpUrl + "\n params:" + JSON.toJSONString(params));
        RequestBody mRequestBody;
        // JSON is chosen only when mediaType equals APPLICATION_JSON exactly. Null, empty, the
        // form constant or any other string all fall through to a form body.
        if (!StringUtils.isEmpty(mediaType) && mediaType.equals(MediaTypes.APPLICATION_JSON)) {
            // The whole params map is serialized as one JSON text and sent with that media type.
            mRequestBody = RequestBody.create(
                    MediaType.parse(mediaType),
                    JSON.toJSONString(params));
        } else {
            FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
            if (params != null) {
                Set<Map.Entry<String, Object>> entries = params.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Null values become empty fields and other values are sent through toString,
                    // so nested objects arrive as their string form. A null map yields an empty
                    // form.
                    if (value == null) {
                        value = "";
                    }
                    value = value.toString();
                    mFormBodyBuilder.add(key, (String) value);
                }
            }
            mRequestBody = mFormBodyBuilder.build();
        }

        Request.Builder mRequestBuilder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry header : headers.entrySet()) {
                mRequestBuilder.addHeader((String) header.getKey(), (String) header.getValue());
            }
        }
        //创建Request
        return httpClient.newCall(mRequestBuilder.url(httpUrl).method("POST", mRequestBody).build());
    }
}
