package com.galvafen.sdk.common.manager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK 共用的定时线程池。
 */
public final class ThreadPoolExecutorOwn {

    private static ScheduledThreadPoolExecutor executor;

    private ThreadPoolExecutorOwn() {
    }

    public static synchronized ScheduledThreadPoolExecutor get() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(2);
            // A cancelled task leaves the queue at once.
            executor.setRemoveOnCancelPolicy(true);
        }
        return executor;
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return get().scheduleAtFixedRate(command, initialDelay, period, unit);
    }
}
