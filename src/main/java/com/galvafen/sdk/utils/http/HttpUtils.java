/*
 * Wraps BaseHttp in a lazily created singleton that prepares parameter maps before each request.
 * Every method checks the map's marker interfaces: IRsa maps go through RsaUtils.rsaTransform
 * first, then ISign maps go through SignUtils.sign, so a map with both markers is signed after the
 * transform has run. Asynchronous methods then call onPrepare on an SDKCallback before delegating
 * to the parent. Maps with neither marker are passed through unchanged.
 */
package com.galvafen.sdk.utils.http;

import com.galvafen.sdk.common.http.BaseHttp;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.utils.RsaUtils;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.okhttp.Call;
import com.galvafen.sdk.utils.okhttp.Callback;

import java.util.Map;

public class HttpUtils extends BaseHttp {

    /**
     * Volatile is needed for the double-checked locking below, so that another thread never sees a
     * reference to a partly constructed instance.
     */
    private static volatile HttpUtils mHttpUtils;

    public static HttpUtils getInstance() {
        if (mHttpUtils == null) {
            synchronized (HttpUtils.class) {
                // This is checked again under the lock because a second thread may have created
                // the instance while this one waited.
                if (mHttpUtils == null) {
                    mHttpUtils = new HttpUtils();
                }
            }
        }
        return mHttpUtils;
    }


    @Override
    public Call httpGet(String url, Map params, Callback callback) {
        // The transform must run before signing. Otherwise the signature would be computed over
        // the map before rsaTransform changes it.
        if (params != null && params instanceof IRsa) {
            RsaUtils.rsaTransform(params);
        }
        if (params != null && params instanceof ISign) {
            SignUtils.sign(params);
        }

        // This runs before the parent dispatches the request, so the callback is notified before
        // any response arrives.
        if (callback instanceof SDKCallback) {
            ((SDKCallback) callback).onPrepare();
        }

        return super.httpGet(url, params, callback);
    }

    @Override
    public Call httpPost(String url, Map params, Callback callback) {
        if (params != null && params instanceof IRsa) {
            RsaUtils.rsaTransform(params);
        }
        if (params != null && params instanceof ISign) {
            SignUtils.sign(params);
        }

        if (callback instanceof SDKCallback) {
            ((SDKCallback) callback).onPrepare();
        }
        return super.httpPost(url, params, callback);
    }

    @Override
    public Call httpPost(String url, Map params, Map<String, String> headers, String fileKey, Callback callback) {
        if (params != null && params instanceof IRsa) {
            RsaUtils.rsaTransform(params);
        }
        if (params != null && params instanceof ISign) {
            SignUtils.sign(params);
        }

        if (callback instanceof SDKCallback) {
            ((SDKCallback) callback).onPrepare();
        }
        // Headers and fileKey are forwarded untouched; only the params map is transformed and
        // signed.
        return super.httpPost(url, params, headers, fileKey, callback);
    }

    /**
     * Get同步请求
     */
    @Override
    public String httpSynGet(String url, Map params) {
        // Synchronous calls take no callback, so there is no onPrepare step here.
        if (params != null && params instanceof IRsa) {
            RsaUtils.rsaTransform(params);
        }
        if (params != null && params instanceof ISign) {
            SignUtils.sign(params);
        }
        return super.httpSynGet(url, params);
    }

    /**
     * Post同步请求
     */
    @Override
    public String httpSynPost(String url, Map params) {
        if (params != null && params instanceof IRsa) {
            RsaUtils.rsaTransform(params);
        }
        if (params != null && params instanceof ISign) {
            SignUtils.sign(params);
        }
        return super.httpSynPost(url, params);
    }
}
