package com.galvafen.sdk.common.manager.download;

/**
 * 一次下载的参数。
 */
public class DownLoadConfig {

    private String downloadUrl;
    private String savePath;
    private DownLoader.DownLoadCallback downloadCallback;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public DownLoader.DownLoadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public void setDownloadCallback(DownLoader.DownLoadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }
}
