package com.galvafen.sdk.manager;

import android.content.Context;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.manager.download.DownLoader;

/**
 * Background download of an optional upgrade: a progress notification and the callback that
 * updates it and installs the apk when done.
 */
public class DownloadCallbackManager {

    private static DownloadCallbackManager instance;
    DownloadProgressNotification progressNotification;
    /**
     * Created along with the manager, so getDownloadCallback always returns the same callback.
     */
    private final DownLoader.DownLoadCallback downloadCallback = new SilentDownloadCallback(this);

    public static synchronized DownloadCallbackManager getInstance() {
        if (instance == null) {
            instance = new DownloadCallbackManager();
        }
        return instance;
    }

    /**
     * Shows the notification before the download starts.
     */
    public void prepare() {
        // Built once and reused, so repeated downloads update one notification.
        if (progressNotification == null) {
            progressNotification = new DownloadProgressNotification(getContext());
        }
        // Stays indeterminate until the first progress report arrives.
        progressNotification.updateProgress(100, 0, true);
    }

    public DownLoader.DownLoadCallback getDownloadCallback() {
        return downloadCallback;
    }

    Context getContext() {
        // The application is used rather than an activity, so the notification does not keep a
        // screen alive.
        return CoreInnerSDK.getInstance().getApplication();
    }
}
