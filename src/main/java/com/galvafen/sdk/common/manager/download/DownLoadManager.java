package com.galvafen.sdk.common.manager.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：startDownload 开始下载（同一地址正在下载时只换回调），回调投递到主线程。
 * 页面暂停不影响下载和回调（后台下载靠回调更新通知栏）；onResume 补发一次最新进度，让回到前台的页面立即刷新。
 */
public final class DownLoadManager {

    private static DownLoadManager instance;

    private final List<DownLoader> loaders = new ArrayList<>();
    private Context context;
    private volatile boolean paused;
    private DownLoader lastLoader;
    private float lastProgress = -1;

    private DownLoadManager() {
    }

    public static synchronized DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void startDownload(DownLoadConfig config) {
        for (DownLoader loader : loaders) {
            if (loader.isRunning() && loader.getConfig().getDownloadUrl().equals(config.getDownloadUrl())) {
                loader.getConfig().setDownloadCallback(config.getDownloadCallback());
                return;
            }
        }
        DownLoader loader = new DownLoader(config, this);
        loaders.add(loader);
        loader.start();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        if (!paused) {
            return;
        }
        paused = false;
        final DownLoader loader;
        final float progress;
        synchronized (this) {
            loader = lastLoader;
            progress = lastProgress;
        }
        if (loader != null && loader.isRunning() && progress >= 0) {
            postProgress(loader, progress);
        }
    }

    void postStart(final DownLoader loader, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                loader.getConfig().getDownloadCallback().onStart(total);
            }
        });
    }

    void postProgress(final DownLoader loader, final float progress) {
        synchronized (this) {
            lastLoader = loader;
            lastProgress = progress;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loader.getConfig().getDownloadCallback().onProgress(progress);
            }
        });
    }

    void postSuccess(final DownLoader loader, final String path) {
        remove(loader);
        post(new Runnable() {
            @Override
            public void run() {
                loader.getConfig().getDownloadCallback().onSuccess(path);
            }
        });
    }

    void postFail(final DownLoader loader) {
        remove(loader);
        post(new Runnable() {
            @Override
            public void run() {
                loader.getConfig().getDownloadCallback().onFail();
            }
        });
    }

    private synchronized void remove(DownLoader loader) {
        loaders.remove(loader);
        if (lastLoader == loader) {
            lastLoader = null;
            lastProgress = -1;
        }
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
