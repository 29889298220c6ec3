package com.ralvenor.tzlibrary.View;

/**
 * What the page in a MyBridgeWebView sends to the app through the bridge, besides the load events:
 * data messages (JSON {type, param}), log lines and toast texts.
 */
public interface IMyBridgeWebViewListener extends IMyWebViewListener {

    /**
     * Called on the main thread with the page's raw string; nothing is parsed before.
     */
    void DataListener(String data);

    void LogListener(String msg);

    void ToastListener(String msg);
}
