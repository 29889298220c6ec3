/*
 * Application subclass that, on creation, records the application context, installs the logger
 * adapter, then runs Constants.init and UpSdkData.BuglyInit in that order. Other classes read the
 * stored contexts and a main-thread Handler through static getters, so getAppContext returns null
 * until onCreate has run.
 */
package com.ralvenor.huanling.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.ixlerex.tzchannellibrary.main.SDKApplication;

public class MyApplication extends SDKApplication {

    public static Context curContext;
    private static Context appContext;
    /**
     * Built on the main looper when the class loads, so anything posted through getMainHandler
     * runs on the UI thread whatever thread posts it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getCurContext() {
        return curContext;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }
    private void initLogger() {
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(2)
                .methodOffset (7)
                .tag("TZ")
                .build();
        // Logging is disabled: the adapter never reports a message as loggable
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getAppContext is already set while the init calls below run.
        appContext = getApplicationContext();
        initLogger();
        Constants.init();
        UpSdkData.BuglyInit(getApplicationContext());
    }
}
