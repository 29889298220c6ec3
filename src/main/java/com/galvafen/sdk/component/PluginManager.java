/*
 * For each class name in PLUGINS, loads the class by reflection, calls its static getInstance, and
 * then calls init on the result with the SDK context and the remote settings converted to a
 * fastjson JSONObject. A missing class is logged as not packed. Any other exception is logged, and
 * the loop goes on to the next name.
 */
package com.galvafen.sdk.component;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * Starts the optional plugins that are packed with the app: each is a singleton with
 * getInstance() and init(Activity, JSONObject server config), looked up by class name.
 */
public class PluginManager {

    private static final String[] PLUGINS = {"com.galvafen.bq.BQSDK"};
    private static PluginManager instance;

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void initPlugins() {
        Activity activity = CoreInnerSDK.getInstance().getContext();
        JSONObject serverConfig = (JSONObject) JSON.toJSON(CoreInnerSDK.getInstance().getRemoteSetting());
        for (String name : PLUGINS) {
            try {
                Class<?> clazz = Class.forName(name);
                // getDeclaredMethod finds only methods declared on that class itself, so both
                // methods must be declared there; setAccessible lets private ones be called.
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Method init = clazz.getDeclaredMethod("init", Activity.class, JSONObject.class);
                init.setAccessible(true);
                // A null receiver works here only because getInstance is static.
                init.invoke(getInstance.invoke(null), activity, serverConfig);
            } catch (ClassNotFoundException e) {
                LogUtils.i("plugin not packed: " + name);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }
}
