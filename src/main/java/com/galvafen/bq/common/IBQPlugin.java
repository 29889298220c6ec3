/*
 * Contract for tracking plugins: transformConfig builds the typed config T that init then
 * receives.
 */
package com.galvafen.bq.common;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IBQPlugin<T> extends IBQProfession {

    void init(Activity mainActivity, T initConfig);

    void onResume();

    void onPause();

    T transformConfig(Activity mainActivity, Map<String,String> localConfig,JSONObject serverConfig);
}
