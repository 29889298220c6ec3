package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

/**
 * The game page's web view: besides the load events it offers the page the JavaScript object
 * JS_NAME, whose calls reach the listener on the main thread, and pauses and resumes the page (and
 * so its music) with the activity.
 */
public class MyBridgeWebView extends MyWebView {

    public static final String JS_NAME = "TZBridge";

    private IMyBridgeWebViewListener bridgeListener;

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Lets the page start audio without a tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Only the Bridge's @JavascriptInterface methods can be called from the page as
        // TZBridge.<name>.
        addJavascriptInterface(new Bridge(), JS_NAME);
    }

    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener listener) {
        this.bridgeListener = listener;
        // The same listener also gets the load events through MyWebView.
        setListener(listener);
    }

    public void resumeMusic() {
        onResume();
        // resumeTimers is process-wide and restarts JavaScript timers in every WebView of the app.
        resumeTimers();
    }

    public void stopMusic() {
        // Only the page is paused; JavaScript timers are not paused here.
        onPause();
    }

    /**
     * The object the page calls, e.g. TZBridge.DataListener('{"type":"actionCopy","param":"x"}').
     * The page's calls come on a background thread.
     */
    public class Bridge {

        @JavascriptInterface
        public void DataListener(final String data) {
            // post moves the call to the UI thread. The listener is read when the runnable runs,
            // so a listener set or cleared meanwhile takes effect.
            post(new Runnable() {
                @Override
                public void run() {
                    if (bridgeListener != null) {
                        bridgeListener.DataListener(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void LogListener(final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (bridgeListener != null) {
                        bridgeListener.LogListener(msg);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ToastListener(final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (bridgeListener != null) {
                        bridgeListener.ToastListener(msg);
                    }
                }
            });
        }
    }
}
