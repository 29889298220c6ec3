package com.galvafen.bq.common;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * The tracking SDK's start: the main activity and the server config.
 */
public interface IBQSDK {

    void init(Activity activity, JSONObject configParams);
}
