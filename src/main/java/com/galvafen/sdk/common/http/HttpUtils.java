/*
 * Lazily created single instance whose first construction also builds the shared HTTP client.
 */
package com.galvafen.sdk.common.http;

/**
 * 业务类
 *
 */

public class HttpUtils extends BaseHttp {

    private static HttpUtils mHttpUtil = null;

    public static HttpUtils getInstance() {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtils();
        }
        return mHttpUtil;
    }
}
