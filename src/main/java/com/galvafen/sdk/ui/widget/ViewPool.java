/*
 * Holds views inflated ahead of time and hands them out one at a time; capacity counts how many
 * more may be inflated.
 */
package com.galvafen.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewPool {
    private AtomicInteger capacity = new AtomicInteger(20);
    private Queue<View> pool = new LinkedList<>();

    public ViewPool() {
    }

    public ViewPool(int capacity) {
        this.capacity.set(capacity);
    }

    @SuppressLint({"ResourceType"})
    public synchronized void inflateViews(@IdRes int viewRes, Context context, int countPerRequest) {
        // Capacity is checked once per call, so one batch can overshoot it: with 20 left and
        // countPerRequest 30, all 30 are inflated and capacity ends at -10.
        if (this.capacity.get() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < countPerRequest; i++) {
                this.pool.offer(inflater.inflate(viewRes, null));
                this.capacity.getAndDecrement();
            }
        }
    }

    public View acquire() {
        // Returns null once every pooled view has been taken.
        return this.pool.poll();
    }

    public int getPoolSize() {
        return this.pool.size();
    }
}
