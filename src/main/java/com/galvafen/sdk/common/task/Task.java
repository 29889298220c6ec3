/*
 * Builds a dependency graph of startup work. addSuccessor records an edge on both ends. start runs
 * the task on the main looper or the shared pool and then calls onFinished, which notifies each
 * successor. A successor starts when its last predecessor reports, and a task with no predecessor
 * must be started directly, as Project's start anchor is.
 */
package com.galvafen.sdk.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动任务。inUiThread 为 true 时在主线程执行，否则在工作线程执行；
 * 所有前置任务（after）完成后才开始，完成后启动它的后续任务。
 */
public abstract class Task {

    /**
     * Shared by every worker-thread task; threads are reused or created on demand, so independent
     * tasks can run in parallel.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    protected final String mName;
    private final boolean mInUiThread;
    private final List<Task> mSuccessors = new ArrayList<>();
    private final Set<Task> mPredecessors = new HashSet<>();

    public Task(String name) {
        this(name, false);
    }

    /**
     * @param inUiThread true 在主线程执行
     */
    public Task(String name, boolean inUiThread) {
        mName = name;
        mInUiThread = inUiThread;
    }

    public abstract void run();

    public String getName() {
        return mName;
    }

    void start() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Task.this.run();
                onFinished();
            }
        };
        if (mInUiThread) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            WORKER.execute(runnable);
        }
    }

    /**
     * Starts every successor whose predecessors have all finished.
     */
    void onFinished() {
        List<Task> successors;
        synchronized (this) {
            // Takes a snapshot under the lock; a successor added after this point is not notified,
            // so edges must be wired before start.
            successors = new ArrayList<>(mSuccessors);
        }
        for (Task successor : successors) {
            successor.onPredecessorFinished(this);
        }
    }

    void addSuccessor(Task task) {
        // Self edges and duplicate edges are skipped; the two locks are taken one after the other,
        // never nested.
        if (task == this) {
            return;
        }
        synchronized (this) {
            if (mSuccessors.contains(task)) {
                return;
            }
            mSuccessors.add(task);
        }
        synchronized (task) {
            task.mPredecessors.add(this);
        }
    }

    private void onPredecessorFinished(Task predecessor) {
        boolean ready;
        synchronized (this) {
            // remove is false for an unknown or repeated predecessor, so this path cannot start a
            // task twice. Example: C after A and B holds {A, B}; A leaves {B}, and B empties it,
            // so C.start is called from B's thread.
            ready = mPredecessors.remove(predecessor) && mPredecessors.isEmpty();
        }
        if (ready) {
            start();
        }
    }
}
