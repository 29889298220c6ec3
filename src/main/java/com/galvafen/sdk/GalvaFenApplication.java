/*
 * Application subclass that sets up multidex and cached device data, loads listener classes named
 * in manifest metadata, and relays attach, create, configuration-change and terminate events to
 * each of them. Listeners are loaded in attachBaseContext, so they exist by onCreate; there the
 * activity stack, the core SDK's application reference and the database holder are set up before
 * the listeners' onProxyCreate runs.
 */
package com.galvafen.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.galvafen.bq.p.BaiDuApplication;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.manager.ActivityStack;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.i.IApplicationListener;

import java.util.ArrayList;
import java.util.List;

public class GalvaFenApplication extends BaiDuApplication {
    private static final String DEFAULT_PKG_NAME = "com.galvafen.sdk";

    /**
     * Starts as an empty list, so the checks below simply skip the loops when no listener is
     * configured; initProxyApplication adds to and returns this same list.
     */
    private List<IApplicationListener> mListeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // Both run before any listener class is loaded by name below.
        MultiDex.install(this);
        CachedDeviceUtils.init(this);

        // Listeners receive the context passed in here, not this application object.
        mListeners = initProxyApplication();
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IApplicationListener listener : mListeners) {
                listener.onProxyAttachBaseContext(context);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IApplicationListener listener : mListeners) {
                listener.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStack.init(this);
        CoreInnerSDK.getInstance().setApplication(this);
        SQLiteDatabaseHolder.getInstance().init(this);
        // The 1000 tag is reported once per process start, after the database holder is
        // initialised.
        GameDataSDK.getInstance().addTag(1000, true);
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IApplicationListener listener : mListeners) {
                listener.onProxyCreate();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mListeners != null && !mListeners.isEmpty()) {
            for (IApplicationListener listener : mListeners) {
                listener.onProxyTerminate();
            }
        }
    }

    /**
     * The metadata value is a '#'-separated list of class names; a leading dot is resolved against
     * com.galvafen.sdk. The first class that fails to load stops the loop, keeping only those added
     * before it.
     */
    private List<IApplicationListener> initProxyApplication() {
        String applicationProxy = CachedDeviceUtils.getMetaDataApplicationProxy();
        if (TextUtils.isEmpty(applicationProxy)) {
            // With no metadata the list stays empty and no listener is ever called.
            return mListeners;
        }
        try {
            String[] classNames = applicationProxy.split("#");
            for (String className : classNames) {
                Log.d("XiApplication", className);
                className = formatClass(className);
                Class<?> listenerClass = Class.forName(className);
                // Each named class must implement IApplicationListener and have an accessible
                // no-argument constructor.
                mListeners.add((IApplicationListener) listenerClass.newInstance());
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e("initProxyApplication", e);
        } catch (InstantiationException e) {
            LogUtils.e("initProxyApplication", e);
        } catch (IllegalAccessException e) {
            LogUtils.e("initProxyApplication", e);
        }
        return mListeners;
    }

    private String formatClass(String className) {
        // Example: ".proxy.MyListener" becomes "com.galvafen.sdk.proxy.MyListener"; a name without
        // a leading dot is used unchanged.
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }

        return className;
    }
}
