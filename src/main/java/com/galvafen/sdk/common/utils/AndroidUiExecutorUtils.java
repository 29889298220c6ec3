/*
 * Posts to the main looper's queue, so the runnable runs later on the main thread even when
 * execute is called from it.
 */
package com.galvafen.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到 UI 线程执行。
 */
public final class AndroidUiExecutorUtils {

    private AndroidUiExecutorUtils() {
    }

    public static void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
