/*
 * Shows a lottery page in a WebView, switched to portrait, using the address passed in the
 * launching Intent. onViewReady reads the address, closes the activity if it is empty, configures
 * the WebView and starts loading with a loading dialog up. LuckDrawWebViewClient reads the
 * package-visible url field to tell the main page apart from other loads. The dialog is hidden by
 * the client when that page finishes, or here in onDestroy.
 */
package com.galvafen.sdk.presentation.view.fragment.prize;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.presentation.utlis.OrientationUtils;

public class LuckDrawFragment extends BaseFragment {
    @ViewInject(viewId = R.drawable.xy_bkgd_d7d7d7_radius_3)
    private WebView webView;
    /**
     * Same value that LuckDrawWebViewClient compares against literally to recognise the page's
     * request to close the activity.
     */
    private final String closeUrl = "galvafen://webview?where=WHERE_LOTTERY&what=WHAT_CLOSE_WEBVIEW&referer=";
    /**
     * Set in onViewReady; the client compares it with finished and failing URLs, so only this
     * exact page hides the dialog or closes the screen on error.
     */
    String url;

    WebViewClient webViewClient = new LuckDrawWebViewClient(this);

    @Override
    public int getLayoutId() {
        return R.id.alertTitle;
    }

    @Override
    public void onViewReady() {

        // Only a landscape configuration triggers the switch; a portrait activity keeps whatever
        // orientation it already requested.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            //API 26 上先固定再释放方向
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                OrientationUtils.fixOrientation(getActivity());
                OrientationUtils.releaseOrientation(getActivity());
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        url = getActivity().getIntent().getStringExtra("BUNDLE_LUCK_DRAW_URL");

        LogUtils.d(url);

        // With no address there is nothing to show, so the activity closes and the WebView is
        // never configured or loaded.
        if (StringUtils.isEmpty(url)) {
            getActivity().finish();
            return;
        }

        // Fully transparent background, so whatever lies behind the WebView shows through until
        // the page paints.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(false);

        //适当调整页面宽度 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks plain HTTP subresources on an HTTPS page; older versions keep the platform
            // default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url);
        webView.setWebViewClient(webViewClient);


        // Stays up until the client sees onPageFinished for exactly url; a page that ends on a
        // different URL leaves it to onDestroy.
        LoadingDialogManager.getInstance().showDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        LoadingDialogManager.getInstance().hideDialog(getActivity());
        super.onDestroy();
    }
}
