/*
 * Sends SDK logs under one fixed tag; each message goes through String.valueOf, so a null message
 * is logged as null.
 */
package com.galvafen.sdk.common.utils;

import android.util.Log;

/**
 * SDK 日志输出，统一 tag。
 */
public final class LogUtils {

    private static final String TAG = "GalvaFenSDK";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        // A null throwable, or one without a message, logs the text null.
        Log.e(TAG, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
