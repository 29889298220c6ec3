/*
 * Integer result codes for requests: no network, unknown, request or response exception, and
 * success as 200.
 */
package com.galvafen.sdk.common.http;

/**
 * 宣告一些请求结果代码。
 *
 */
public class HttpCode {
    /**
     * code 无网络连接
     */
    public static final int NOT_NETWORK = 0;

    /**
     * code 未知
     */
    public static final int UNKNOWN = 104;

    public static final int REQUEST_RESPONSE_EXCEPTION = -10001;

    /**
     * 请求结果码为成功
     */
    public static final int CODE_SUCCESS = 200;
}
