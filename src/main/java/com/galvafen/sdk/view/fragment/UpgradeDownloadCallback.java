/*
 * Drives the upgrade screen from a download's start, progress, success and failure events, writing
 * straight into the package-visible views and fields of the UpgradeFragment it wraps. Values it
 * stores are read later: the total size by onProgress, and the APK path by the fragment's install
 * button. The fragment's views must be bound in initView before any event arrives.
 */
package com.galvafen.sdk.view.fragment;

import android.view.View;
import android.widget.Toast;

import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.ApkUtils;

class UpgradeDownloadCallback implements DownLoader.DownLoadCallback {

    final UpgradeFragment fragment;

    UpgradeDownloadCallback(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(long fileTotalSize) {

        // Stored first, because onProgress scales this value to build the size label.
        fragment.fileTotalSize = fileTotalSize;
        LogUtils.d("download fileTotalSize:" + fileTotalSize);
        fragment.progressGroup.setVisibility(View.VISIBLE);
        fragment.descText.setVisibility(View.GONE);
        fragment.cancelButton.setVisibility(View.GONE);
        fragment.sureButton.setVisibility(View.GONE);
        fragment.progressBar.setProgress(0);
        fragment.percentText.setText(0 + "%");
        fragment.fileSizeText.setText("数据计算中...");
    }

    @Override
    public void onProgress(float progress) {
        int progressNumber = (int) (progress * 100);
        fragment.progressBar.setProgress(progressNumber);
        fragment.percentText.setText(progressNumber + "%");
        // The byte count comes from the whole-number percent, not the raw fraction: a 2097152-byte
        // total at progress 0.256 gives 25, then 524288 bytes and the label 512.0KB/2.0MB.
        fragment.fileSizeText.setText(fragment.formatSize(progressNumber * fragment.fileTotalSize / 100) + "/" + fragment.formatSize(fragment.fileTotalSize));
    }

    @Override
    public void onSuccess(String path) {
        LogUtils.d("download onSuccess:" + path);

        fragment.installButton.setVisibility(View.VISIBLE);

        fragment.descText.setText("下载完成！");
        fragment.descText.setVisibility(View.VISIBLE);
        fragment.progressGroup.setVisibility(View.GONE);
        // Kept so the install button can start the installer again after this automatic attempt.
        fragment.apkPath=path;
        ApkUtils.installApk(fragment.getContext(),fragment.apkPath);
    }

    @Override
    public void onFail() {
        // Failure brings the prompt back so pressing sure retries the download; cancel reappears
        // only for an upgrade that is not forced.
        if(fragment.upgrade.getIsForce()!=1){
            fragment.cancelButton.setVisibility(View.VISIBLE);
        }
        fragment.sureButton.setVisibility(View.VISIBLE);
        fragment.descText.setVisibility(View.VISIBLE);
        fragment.progressGroup.setVisibility(View.GONE);
        Toast.makeText(fragment.getContext(), "下载失败！", Toast.LENGTH_SHORT).show();
    }
}
