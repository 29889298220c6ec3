package com.galvafen.bq.utils;

import android.app.Activity;

import com.galvafen.bq.common.IBQPlugin;
import com.galvafen.sdk.common.utils.LogUtils;

/**
 * Loads the tracking plugin packed with the app by its class name; null when it is not there.
 */
public class BqPluginUtils {

    private static final String PLUGIN_CLASS = "com.galvafen.bq.p.DataBaidu";

    public static IBQPlugin loadPlugin(Activity activity) {
        try {
            return (IBQPlugin) Class.forName(PLUGIN_CLASS).newInstance();
        } catch (Exception e) {
            LogUtils.e("tracking plugin not loaded: " + e);
            return null;
        }
    }
}
