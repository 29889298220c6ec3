/*
 * Runs IgnoreExceptionRun and logs any Exception with the task name instead of letting it escape.
 * Task.start calls onFinished only after run returns, so catching here lets successors start after
 * a failure.
 */
package com.galvafen.sdk.common.task;

import com.galvafen.sdk.common.utils.LogUtils;

/**
 * 吞掉异常的任务：异常只记日志，后续任务照常开始。
 */
public abstract class ExceptionTask extends Task {

    public ExceptionTask(String name) {
        super(name);
    }

    public ExceptionTask(String name, boolean inUiThread) {
        super(name, inUiThread);
    }

    public abstract void IgnoreExceptionRun();

    @Override
    public void run() {
        try {
            IgnoreExceptionRun();
        } catch (Exception e) {
            LogUtils.e("task " + mName + " failed", e);
        }
    }
}
