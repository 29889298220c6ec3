package com.galvafen.gamedata.report;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity the reporters work for, without keeping it alive.
 */
public class ContextModule {

    private static ContextModule instance;
    private WeakReference<Activity> activity;

    public static synchronized ContextModule getInstance() {
        if (instance == null) {
            instance = new ContextModule();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Null before init and once the activity is gone.
     */
    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }
}
