/*
 * Shows a full-screen upgrade prompt and, when the user confirms, downloads the new APK through
 * DownLoadManager and lets them install it. The Upgrade record arrives as a parcelable argument,
 * and initView reads it and binds the views that UpgradeDownloadCallback updates. A forced upgrade
 * hides cancel and stays open, showing progress through its own callback. An optional one passes
 * events to the shared DownloadCallbackManager callback and closes the activity. Pause and resume
 * go to the download manager.
 */
package com.galvafen.sdk.view.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.manager.download.DownLoadConfig;
import com.galvafen.sdk.common.manager.download.DownLoadManager;
import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.manager.DownloadCallbackManager;
import com.galvafen.sdk.utils.ApkUtils;
import com.galvafen.sdk.view.BaseFragment;

import java.io.File;
import java.math.BigDecimal;

public class UpgradeFragment extends BaseFragment implements View.OnClickListener {
    public static final String KEY_UPGRADE = "UPGRADE";
    TextView descText;

    ProgressBar progressBar;
    TextView percentText;
    TextView fileSizeText;

    View cancelButton;
    View sureButton;
    VariableSetting.Upgrade upgrade;
    long fileTotalSize;
    View progressGroup;
    View installButton;
    /**
     * Built together with this fragment so download events update these views; the views are bound
     * only in initView, so no event should arrive before then.
     */
    DownLoader.DownLoadCallback downloadCallback = new UpgradeDownloadCallback(this);

    /**
     * Divides by 1048576 to two decimals rounded up (mode 0) and falls back to kilobytes unless
     * the result is above 1: 1572864 gives 1.5MB, but exactly 1048576 gives 1.0, which is not
     * above 1, so it prints 1024.0KB.
     */
    String formatSize(long size) {
        BigDecimal decimal = new BigDecimal(size);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);

        float result = decimal.divide(megabyte, 2, 0).floatValue();
        if (result > 1) {
            return result + "MB";
        } else {
            BigDecimal kilobyte = new BigDecimal(1024);
            return decimal.divide(kilobyte, 2, 0).floatValue() + "KB";
        }
    }

    String apkPath=null;

    /**
     * Stores the upgrade under KEY_UPGRADE, the argument initView reads back before it first uses
     * upgrade.
     */
    public static Fragment newInstance(VariableSetting.Upgrade upgrade) {
        Fragment fragment = new UpgradeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_UPGRADE, upgrade);
        fragment.setArguments(args);
        return fragment;
    }

    private String getSavePath() {
        // The name carries the version code, so each upgrade version downloads to its own file in
        // the app's external Downloads directory.
        return CoreInnerSDK.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "game_" + upgrade.getVersionCode() + ".apk";
    }

    @Override
    public void initView(View view) {
        descText = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "desc"));
        progressBar = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "progress_bar"));
        percentText = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "percent"));
        fileSizeText = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "file_size"));
        progressGroup = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "progress_bar_group"));
        cancelButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "cancel"));
        sureButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "sure"));
        installButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "install"));

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        upgrade = getArguments().getParcelable(KEY_UPGRADE);

        // A forced upgrade cannot be dismissed here, so cancel is hidden from the start; the
        // callback's onFail keeps the same rule.
        if (upgrade.getIsForce() == 1) {
            cancelButton.setVisibility(View.GONE);
        }

        descText.setText(upgrade.getDesc());
        progressBar.setMax(100);

        DownLoadManager.getInstance().init(getContext().getApplicationContext());
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return GalvaFenResourceUtils.getLayout(getContext(), "xy_fragment_app_upgrade");
    }

    @Override
    public boolean isCancellable() {
        return !isCancelDisabled();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            getActivity().finish();
        } else if (v == sureButton) {
            DownLoadConfig config = new DownLoadConfig();
            config.setSavePath(getSavePath());
            config.setDownloadUrl(upgrade.getDownload());

            // A forced upgrade keeps this fragment's callback so the user watches progress here
            // until it finishes.
            if (upgrade.getIsForce() == 1) {
                config.setDownloadCallback(downloadCallback);
            } else {
                // optional upgrades download in the background through the shared callback
                DownloadCallbackManager.getInstance().prepare();
                config.setDownloadCallback(DownloadCallbackManager.getInstance().getDownloadCallback());
            }
            DownLoadManager.getInstance().startDownload(config);
            // Optional upgrades close the screen right after starting, so the shared callback
            // handles the rest of the download.
            if (upgrade.getIsForce() != 1) {
                getActivity().finish();
            }
        } else if (v == installButton) {
            // apkPath is set by the callback's onSuccess, which also shows this button, so this
            // retries the install with that same file.
            ApkUtils.installApk(getContext(), apkPath);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause to the download manager; onResume below passes resume the
        // same way.
        DownLoadManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DownLoadManager.getInstance().onResume();
    }
}
