/*
 * Updates the policy fragment's header after each page load by copying the page title into
 * titleView and showing backButton only when the user has navigated away from the start page.
 */
package com.galvafen.sdk.view.fragment.privacy;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvafen.sdk.common.utils.LogUtils;

class PrivacyPolicyWebViewClient extends WebViewClient {

    final PrivacyPolicyFragment fragment;

    PrivacyPolicyWebViewClient(PrivacyPolicyFragment privacyFragment) {
        fragment=privacyFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.d("加载完成："+url);
        fragment.titleView.setText(view.getTitle());
        // The start page is policyUrl, or about:blank for inline HTML; a null URL takes the else
        // branch and shows the back button.
        if (url != null && (url.equals(fragment.policyUrl) || url.equals("about:blank"))) {
            fragment.backButton.setVisibility(View.GONE);
        } else {
            fragment.backButton.setVisibility(View.VISIBLE);
        }
    }

}
