/*
 * Puts a signature into a request's parameter map, computed from the other entries and the app
 * key.
 */
package com.galvafen.sdk.utils;

import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：除 sign 外的参数按 key 排序，拼成 k1=v1&k2=v2...&key=XY_APP_KEY，取 MD5（小写）放入 sign。
 * 已签过的 map 再签得到同一结果。
 */
public class SignUtils {

    public static final String SIGN_KEY = "sign";

    public static Map<String, Object> sign(Map params) {
        params.put(SIGN_KEY, signature(params, CachedDeviceUtils.xyAppKey()));
        return params;
    }

    static String signature(Map<?, ?> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys, which must be non-null and mutually comparable. Null
        // values sign as empty strings. For example, {b=2, a=1} hashes "a=1&b=2&key=K".
        for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>(params).entrySet()) {
            Object key = entry.getKey();
            if (SIGN_KEY.equals(key)) {
                continue;
            }
            Object value = entry.getValue();
            sb.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        sb.append("key=").append(appKey);
        return MD5.md5(sb.toString());
    }
}
