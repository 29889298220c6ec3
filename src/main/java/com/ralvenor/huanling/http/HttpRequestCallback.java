/*
 * Concrete generic subclass of OkHttpMananger.ResultCallback whose overrides only call the
 * superclass. It gives HttpRequestFactory a callback type that it accepts and can subclass
 * anonymously for specific hooks.
 */
package com.ralvenor.huanling.http;

import org.json.JSONObject;

public class HttpRequestCallback <T>extends OkHttpMananger.ResultCallback<T> {
    @Override
    public void onAfter() {
        super.onAfter();
    }

    @Override
    public void onBefore() {
        super.onBefore();
    }

    @Override
    public void onFailure(String msg) {
        super.onFailure(msg);
    }

    @Override
    public void onResponse(T response) {
        super.onResponse(response);
    }

    @Override
    public void onSuccess(boolean isSuccess, String msg, JSONObject data) {
        super.onSuccess(isSuccess, msg, data);
    }
}
