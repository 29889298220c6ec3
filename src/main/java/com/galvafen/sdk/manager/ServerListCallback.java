/*
 * Connects the server-list HTTP request to ServerListManager. A success hands the response object
 * to onServersLoaded, and a failure is reported as CoreInnerSDK result 1000025 carrying the
 * server's message.
 */
package com.galvafen.sdk.manager;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;

class ServerListCallback extends SDKCallback {
    final ServerListManager manager;

    ServerListCallback(ServerListManager manager) {
        this.manager = manager;
    }

    public void handleResponse(JSONObject resp) {
        manager.onServersLoaded(resp);
    }

    @Override
    public void onFail(int code, String msg) {
        super.onFail(code, msg);
        // Every failure code except 104 also shows the message as a long toast.
        if (code != 104) {
            Toast.makeText(CoreInnerSDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
        }
        CoreInnerSDK.getInstance().onResult(1000025, msg);
    }

    @Override
    public void onSuccess(Object data) {
        handleResponse((JSONObject) data);
    }
}
