package com.galvafen.sdk.common.manager.download;

import com.galvafen.sdk.common.utils.IOUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.okhttp.Call;
import com.galvafen.sdk.utils.okhttp.Callback;
import com.galvafen.sdk.utils.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载一个文件（HTTP/1.1，支持从已下载的部分续传），结果交给 DownLoadManager 投递到主线程。
 */
public class DownLoader {

    /**
     * 下载回调，均在主线程调用。
     */
    public interface DownLoadCallback {
        void onStart(long totalSize);

        /**
         * @param progress 0..1
         */
        void onProgress(float progress);

        void onSuccess(String absolutePath);

        void onFail();
    }

    private final DownLoadConfig config;
    private final DownLoadManager manager;
    private volatile boolean running;

    DownLoader(DownLoadConfig config, DownLoadManager manager) {
        this.config = config;
        this.manager = manager;
    }

    boolean isRunning() {
        return running;
    }

    DownLoadConfig getConfig() {
        return config;
    }

    void start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xy_download").start();
    }

    private void download() {
        final File file = new File(config.getSavePath());
        final long total = Http1Utils.getInstance().httpGetFileLength(config.getDownloadUrl());
        if (total <= 0) {
            finish(false, file);
            return;
        }
        manager.postStart(this, total);
        if (file.length() == total) {
            finish(true, file);
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long done = file.length() < total ? file.length() : 0;
        Map<String, String> headers = new HashMap<>();
        if (done > 0) {
            headers.put("Range", "bytes=" + done + "-");
        }
        Http1Utils.getInstance().httpGet(config.getDownloadUrl(), null, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e);
                finish(false, file);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean append = done > 0 && response.code() == 206;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (!response.isSuccessful()) {
                        finish(false, file);
                        return;
                    }
                    in = response.body().byteStream();
                    out = new FileOutputStream(file, append);
                    long written = append ? done : 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        written += len;
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            manager.postProgress(DownLoader.this, Math.min(1f, written / (float) total));
                        }
                    }
                    out.flush();
                    finish(written == total, file);
                } catch (IOException e) {
                    LogUtils.e(e);
                    finish(false, file);
                } finally {
                    IOUtils.close(response);
                    if (in != null) {
                        IOUtils.close(in);
                    }
                    if (out != null) {
                        IOUtils.close(out);
                    }
                }
            }
        });
    }

    private void finish(boolean success, File file) {
        running = false;
        if (success) {
            manager.postSuccess(this, file.getAbsolutePath());
        } else {
            manager.postFail(this);
        }
    }
}
