/*
 * Hides the loading dialog shown by IntroduceFragment the first time page progress exceeds 90,
 * e.g. at 95 but not at 90.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvafen.sdk.core.event.LoadingDialogManager;

/**
 * 类型：WebChromeClient<br/>
 */
class IntroduceProgressClient extends WebChromeClient {
    final IntroduceFragment fragment;
    /**
     * Set on the first hide so later progress updates do not hide the dialog again.
     */
    private boolean hidden;

    IntroduceProgressClient(IntroduceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress > 90 && !hidden) {
            hidden = true;
            LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
        }
    }
}
