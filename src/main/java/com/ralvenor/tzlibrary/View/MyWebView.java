/*
 * Wraps WebView so that one listener hears the page's load events: the LoadClient installed by
 * init forwards WebViewClient callbacks to onLoadFinish and onLoadError. The shared errorStatus
 * flag links them. Any main-frame error sets it, and while it is set, finishes are dropped, so a
 * caller must call setErrorStatus(false) before it retries a load if it wants to hear a finish.
 */
package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports to its listener when the main page finishes loading or fails to. After a
 * failure no finish is reported until setErrorStatus(false) clears the error.
 */
public class MyWebView extends WebView {

    private IMyWebViewListener listener;
    private boolean errorStatus;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setDomStorageEnabled(true);
        // A later setWebViewClient call would replace LoadClient and end all load reports to the
        // listener.
        setWebViewClient(new LoadClient());
    }

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
    }

    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
    }

    void onLoadError(String url) {
        // The flag is set before notifying, so a later onPageFinished for the failed load is not
        // reported as a finish.
        errorStatus = true;
        if (listener != null) {
            listener.loadErrorListener(url);
        }
    }

    void onLoadFinish(String url) {
        // A null listener drops the event without error.
        if (!errorStatus && listener != null) {
            listener.loadFinish(url);
        }
    }

    class LoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onLoadFinish(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The request-based overload below reports errors from M on, so this guard keeps one
            // report per error.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onLoadError(failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images or scripts are ignored; only the page itself
            // counts.
            if (request.isForMainFrame()) {
                onLoadError(request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                onLoadError(request.getUrl().toString());
            }
        }
    }
}
