/*
 * Checks every navigation inside the payment WebView, from both the string and the
 * WebResourceRequest callbacks, through one shared method. Wallet schemes are handed to the system
 * as an ACTION_VIEW intent. Listed payment return addresses cover the page with a processing
 * result fragment. Other URLs are loaded in the same view, except on an old KitKat device with a
 * pay method not starting with wechat.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.utlis.ResourceUtils;

/**
 * describe: 支付webview 拦截url
 */
class PayWebViewClient extends WebViewClient {

    final WebPayFragment fragment;

    PayWebViewClient(WebPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldLoadUrl(view, url);
    }

    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The API 21+ overload turns the request into a string, so both overloads share
        // shouldLoadUrl.
        String url = request.getUrl().toString();
        return shouldLoadUrl(view, url);
    }

    public boolean shouldLoadUrl(WebView view, String url) {
        LogUtils.d("shouldOverrideUrlLoading:" + url);
        boolean isResult = true;
        // Wallet links are never loaded in the view. isResult stays true, so WebView drops the
        // navigation even when no app accepts the intent.
        if (url.startsWith("weixin://wap/pay") || url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                fragment.startActivity(intent);
            } catch (Exception e) {
                // 未安装对应的支付应用时可能产生异常
            }
        } else {
            // Only these exact return prefixes trigger the result page, and such a URL still goes
            // on to the load step below.
            if (!StringUtils.isEmpty(url) && (url.startsWith("http://main.sdk.sdkhost.example/return") || url.startsWith("https://main.sdk.sdkhost.example/return") || url.startsWith("http://sdktest.sdkhost.example/return")
                    || url.startsWith("https://paygateway.paysite.example/return") || url.startsWith("http://paygateway.paysite.example/return") || url.startsWith("http://sdk.sdkhost.example/return")
                    || url.startsWith("https://sdk.sdkhost.example/return"))) {
                FragmentManager manager = fragment.getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                //先隐藏webview页面
                transaction.hide(fragment);
                // The hidden web fragment stays in the manager under the processing page; no back
                // stack entry is added here.
                transaction.add(ResourceUtils.getContainerId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), PayResultFragment.newInstance(PayResultFragment.STATUS_PROCESSING));
                transaction.commitAllowingStateLoss();
            }
            // The key must equal WebPayFragment's PAY_METHOD_KEY. On 4.4.2–4.4.4 with a method not
            // starting with wechat, returning false lets WebView load the URL itself instead of
            // calling loadUrl.
            if (fragment.isLegacyKitKatDevice() && fragment.getArguments().getString("PAY_METHOD").indexOf("wechat") != 0) {
                isResult = false;
            } else {
                view.loadUrl(url);
            }
        }
        return isResult;
    }
}
