/*
 * Opens the shell's private preferences file through the application context. getSharedPreferences
 * returns the same instance for the same name.
 */
package com.ralvenor.huanling.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenor.huanling.application.MyApplication;

/**
 * The shell's own shared preferences.
 */
public class Preferences {

    static final String NAME = "tz_preferences";

    public static SharedPreferences getPrefer() {
        return MyApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
