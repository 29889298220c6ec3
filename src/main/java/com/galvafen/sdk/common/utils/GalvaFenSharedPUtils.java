/*
 * Wraps one private SharedPreferences file for the whole SDK. Each accessor resolves the file
 * through sp, which remembers the application context of the last non-null context passed in.
 * Writes use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences（所有调用共用一个文件）。
 */
public final class GalvaFenSharedPUtils {

    private static final String SP_NAME = "galvafen_sdk_sp";

    private static Context appContext;

    private GalvaFenSharedPUtils() {
    }

    /**
     * A null context (e.g. CoreInnerSDK.getContext() before init) uses the last application context seen.
     */
    private static SharedPreferences sp(Context context) {
        if (context != null) {
            // Falls back to the given context when getApplicationContext returns null; storing the
            // application context keeps an activity out of this static field.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // At least one earlier call must have passed a non-null context; otherwise appContext is
        // still null here.
        return appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void addChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds change listeners weakly, so the caller must keep its own
        // reference for the listener to keep firing.
        sp(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void removeChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
