/*
 * Singleton facade that loads a tracking plugin for the main activity and forwards tracking calls
 * to it. init stores the activity, loads the plugin, and merges the cached SDK parameters with the
 * server JSON through the plugin's transformConfig. It then initializes the plugin, registers
 * application-wide lifecycle callbacks and hands the plugin to SocketHolder. The callbacks forward
 * only the main activity's resume, pause and destroy, and only while isInit holds. The tracking
 * methods call the plugin directly, so init must run first.
 */
package com.galvafen.bq;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.bq.common.IBQSDK;
import com.galvafen.bq.entity.TrackingOrder;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.bq.socket.SocketHolder;
import com.galvafen.bq.utils.BqPluginUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BQSDK implements IBQSDK {


    /**
     * Weak link to the main activity; a non-null reference marks that init has already run, and
     * lifecycle callbacks compare activities against it by identity.
     */
    private WeakReference<Activity> wrActivity;
    private static BQSDK mGalvaFenBQSDK;
    private IBQPlugin mBqPlugin;
    private Map<String, String> localConfig;
    private JSONObject serverConfig;


    public BQSDK() {
    }

    /**
     * Lazily creates the single shared instance, taking the class lock only while the field is
     * still null so concurrent first callers end up with one object.
     */
    public static BQSDK getInstance() {
        if (mGalvaFenBQSDK == null) {
            synchronized (BQSDK.class) {
                if (mGalvaFenBQSDK == null) {
                    mGalvaFenBQSDK = new BQSDK();
                }
            }
        }
        return mGalvaFenBQSDK;
    }


    /**
     * No plugin loaded means no plugin setup at all; otherwise transformConfig builds the
     * plugin-specific config, which init then receives. Both configs must already be assigned, as
     * init does before calling this.
     */
    private void initPlugin() {
        if (mBqPlugin == null) {
            return;
        }
        Object bqConfig = mBqPlugin.transformConfig(
                getContext(),
                localConfig,
                serverConfig
        );

        mBqPlugin.init(getContext(), bqConfig);
    }


    private void registerActivityLifecycleCallbacks() {
        // Registered on the Application, so every activity's events arrive here; each handler
        // filters by identity against the main activity.
        getContext().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isInit() && activity == wrActivity.get()) {
                    mBqPlugin.onResume();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isInit() && activity == wrActivity.get()) {
                    mBqPlugin.onPause();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying the main activity is reported to the plugin as an exit.
                if (isInit() && activity == wrActivity.get()) {
                    mBqPlugin.setTrackingExit();
                }
            }
        });
    }


    /**
     * Returns the main activity; if init never ran or the activity was collected, it logs a stack
     * trace and ends the process with System.exit(0) instead of returning null.
     */
    public Activity getContext() {
        if (wrActivity == null || wrActivity.get() == null) {
            LogUtils.e("The main actvity was destroyed!");
            LogUtils.e("xy log out :" + Log.getStackTraceString(new Throwable()));
            System.exit(0);
        }
        return wrActivity.get();
    }

    @Override
    public synchronized void init(Activity activity, JSONObject configParams) {
        // Only the first call takes effect; later activities and configs are ignored.
        if (wrActivity != null) return;
        wrActivity = new WeakReference<>(activity);
        // wrActivity is assigned above, so getContext here returns the activity instead of
        // exiting.
        mBqPlugin = BqPluginUtils.loadPlugin(getContext());
        this.serverConfig = configParams;
        this.localConfig = CachedDeviceUtils.getSdkParams();

        initPlugin();

        registerActivityLifecycleCallbacks();
        SocketHolder.get().init(mBqPlugin);
    }

    /**
     * True only when a plugin loaded and the cached SDK parameter map is non-empty; a plugin can
     * be initialized while this is false, and lifecycle forwarding then stays off.
     */
    public boolean isInit() {
        return   mBqPlugin != null && localConfig != null && localConfig.size() != 0;
    }


    /**
     * Only eventName and extString reach the plugin. Like the other tracking methods, this
     * dereferences mBqPlugin unguarded, so a call before init or with no plugin throws
     * NullPointerException.
     */
    public void setTrackingEvent(String eventName, String extString) {
        JSONObject eventData = new JSONObject();
        eventData.put("eventName", eventName);
        eventData.put("extString",extString);
        mBqPlugin.setTrackingEvent(eventName,extString);
    }

    public void setTrackingExit() {
        mBqPlugin.setTrackingExit();
    }

    public void setTrackingLogin(TrackingUser tu) {
        mBqPlugin.setTrackingLogin(tu);
    }

    public void setTrackingOrder(TrackingOrder to) {
        mBqPlugin.setTrackingOrder(to);
    }

    public void setTrackingPay(TrackingPay tp) {
        mBqPlugin.setTrackingPay(tp);
    }

    public void setTrackingRegister(TrackingUser tu) {
        mBqPlugin.setTrackingRegister(tu);
    }
}
