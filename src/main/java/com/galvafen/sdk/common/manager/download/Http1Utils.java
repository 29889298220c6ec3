/*
 * Wraps one OkHttp client limited to HTTP/1.1 with a 30-second connect timeout and uses it for GET
 * requests. Both public methods build their call through requestGet, which turns the params map
 * into a query string, adds any headers and returns a call that has not started. httpGet enqueues
 * that call so the caller's callback runs later. httpGetFileLength executes it on the calling
 * thread, which blocks until the response arrives, and reads only the body's declared length.
 */
package com.galvafen.sdk.common.manager.download;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.IOUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.okhttp.Call;
import com.galvafen.sdk.utils.okhttp.Callback;
import com.galvafen.sdk.utils.okhttp.OkHttpClient;
import com.galvafen.sdk.utils.okhttp.Protocol;
import com.galvafen.sdk.utils.okhttp.Request;
import com.galvafen.sdk.utils.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class Http1Utils {
    public OkHttpClient httpClient;

    private static Http1Utils mHttp1Utils = null;

    /**
     * Lazily creates the shared instance with a second null check under the class lock, so two
     * threads racing here build at most one client; the public constructor still lets code make
     * separate instances.
     */
    public static Http1Utils getInstance() {
        if (mHttp1Utils == null) {
            synchronized (Http1Utils.class) {
                if (mHttp1Utils == null)
                    mHttp1Utils = new Http1Utils();
            }
        }

        return mHttp1Utils;
    }

    public Http1Utils() {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        mBuilder.connectTimeout(30, TimeUnit.SECONDS);

        // A protocol list holding only HTTP_1_1 keeps the client from negotiating HTTP/2 with
        // servers that offer it.
        ArrayList<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.HTTP_1_1);
        mBuilder.protocols(protocols);

        httpClient = mBuilder.build();
    }

    public Call httpGet(String url, Map params, Map<String, String> headers, Callback callback) {
        Call call = requestGet(url, params, headers);
        call.enqueue(callback);

        return call;
    }

    /**
     * Returns 0 for any status other than 200, including 206, and for any thrown exception, so
     * callers cannot tell a failed request from an empty file. A body whose length is unknown
     * passes through as OkHttp's -1.
     */
    public long httpGetFileLength(String url) {
        long length = 0;
        try {
            Response mResponse = requestGet(url, null, null).execute();
            length = mResponse.code() == 200 ? mResponse.body().contentLength() : 0;

            IOUtils.close(mResponse);
        } catch (Exception e) {
            LogUtils.e(e);
            length = 0;
        }
        return length;
    }


    private Call requestGet(String url, Map params, Map<String, String> headers) {
        LogUtils.d("http request:\n url:" + url + "\n params:" + JSON.toJSONString(params));

        if (params != null && params.size() > 0) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url).append("?");

            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();


                Object valueObj = entry.getValue();
                // A null value becomes an empty string, so its key is still sent as "key=".
                if (valueObj == null) {
                    valueObj = "";
                }
                String value = valueObj.toString();
                value = URLEncoder.encode(value);
                urlBuilder.append(key + "=" + value);

                // The ampersand goes only between entries, so the query string never ends with a
                // trailing separator.
                if (iterator.hasNext()) {
                    urlBuilder.append("&");
                }
            }

            url = urlBuilder.toString();
        }


        Request.Builder mRequestBuilder = new Request.Builder();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                mRequestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // The returned call has not run yet; the caller must execute or enqueue it.
        return httpClient.newCall(mRequestBuilder.url(url).build());
    }
}
