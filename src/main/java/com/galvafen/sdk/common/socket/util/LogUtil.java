/*
 * Passes a caller-chosen tag straight to android.util.Log; a null message is logged as the text
 * null.
 */
package com.galvafen.sdk.common.socket.util;

import android.util.Log;

/**
 * WebSocket 模块日志。
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
