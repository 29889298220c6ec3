package com.ralvenor.tzlibrary.View;

/**
 * Load events of a MyWebView: the page finished, or it failed to load.
 */
public interface IMyWebViewListener {

    /**
     * In MyWebView this is not called after loadErrorListener until the error flag is cleared.
     */
    void loadFinish(String url);

    void loadErrorListener(String url);
}
