/*
 * Hosts the WebView used for web payments. newInstance stores the order url, the assembled query
 * string, the HTTP method and the pay method as arguments, and onViewReady configures the view and
 * loads the page from them. PayWebViewClient watches navigation, reading the pay method argument
 * and this fragment's device check. Pressing back pushes a CancelFragment instead of leaving, and
 * onDestroy detaches the client before destroying the view.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.autosize.AutoSize;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceUtils;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class WebPayFragment extends BaseFragment {

    /**
     * 下单地址参数key
     */
    private static final String PAY_URL_KEY = "PAY_URL";

    /**
     * 支付参数拼装
     */
    private static final String ASSEMBLE_PAY_PARAMS_KEY = "ASSEMBLE_PAY_PARAMS";

    /**
     * 请求方式
     */
    private static final String METHOD_KEY = "METHOD";


    /**
     * PayWebViewClient reads this argument by the literal string, so the two must stay equal.
     */
    private static final String PAY_METHOD_KEY = "PAY_METHOD";

    @ViewInject(viewId = R.drawable.xy_bkgd_e02020_c4c4c4_fill_radius_22)
    private WebView webView;

    /**
     * Created together with this fragment so the client can reach its arguments, its fragment
     * manager and its device check.
     */
    private WebViewClient webViewClient = new PayWebViewClient(this);

    /**
     * A method other than exactly POST, including an empty one, later means GET; an empty params
     * string means the url is loaded bare.
     */
    public static Fragment newInstance(String payUrl, String assemblePayParams, String method, String payMethod) {
        Fragment fragment = new WebPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAY_URL_KEY, payUrl);
        bundle.putString(ASSEMBLE_PAY_PARAMS_KEY, assemblePayParams);
        bundle.putString(METHOD_KEY, method);
        bundle.putString(PAY_METHOD_KEY, payMethod);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.id.all;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets AutoSize screen adaptation for the activity, using the current orientation,
        // before the view is built.
        AutoSize.getInstance().resetAdapter(getActivity(), 812, isLandscape());
    }

    @Override
    public void onViewReady() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(true);

        // 设置支持文件读取
        webView.getSettings().setAllowFileAccess(true);

        /* 设置 webview 支持 viewport 属性，让 web 网页支持手机屏幕尺寸自适应. */
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Mixed content is set to never-allow only from API 21, where that setting exists.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // From API 19, images load automatically and cached content is used before the network;
        // older devices turn automatic image loading off.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(webViewClient);

        String url = getArguments().getString(PAY_URL_KEY);
        String params = getArguments().getString(ASSEMBLE_PAY_PARAMS_KEY);
        String method = getArguments().getString(METHOD_KEY);
        String payMethod = getArguments().getString(PAY_METHOD_KEY);
        // Any pay method containing wechat takes this branch whatever the HTTP method, so params
        // are ignored and only the url is loaded.
        if (payMethod.indexOf("wechat") != -1) {
            // 微信支付加载方式特殊处理一下
            if (isLegacyKitKatDevice()) {
                // On old KitKat, a one-line script page is loaded under a fixed base URL and
                // redirects to the url. The other branch sends the same address as Referer. The
                // url is escaped so it cannot break out of the quoted script string.
                webView.loadDataWithBaseURL("http://pay.paysite.example/mobile/mobilesdk.html", "<script>window.location.href=\"" + escapeJsString(url) + "\";</script>", "text/html", "utf-8", null);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://pay.paysite.example/mobile/mobilesdk.html");
                webView.loadUrl(url, extraHeaders);
            }
        } else if ("POST".equals(method)) {
            if (StringUtils.isEmpty(params)) {
                webView.postUrl(url, null);
            } else {
                webView.postUrl(url, params.getBytes());
            }
        } else {
            if (StringUtils.isEmpty(params)) {
                webView.loadUrl(url);
            } else {
                // GET appends params after a question mark; for example, url pay with params a=1
                // loads pay?a=1.
                webView.loadUrl(url + "?" + params);
            }
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 是否为 4.4.2 ~ 4.4.4 版本的设备
     *
     * @return true: 系统版本为 4.4.2、4.4.3 或 4.4.4
     */
    public boolean isLegacyKitKatDevice() {
        // Compares the release string exactly, so any other 4.4.x release, or a differently
        // formatted one, returns false.
        return "4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE) || "4.4.2".equals(Build.VERSION.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is cleared before the view is destroyed, so no further navigation callbacks
        // reach PayWebViewClient.
        webView.setWebViewClient(null);
        webView.destroy();
    }

    /**
     * The cancel screen is pushed with a back stack entry over the web page, which stays
     * underneath.
     */
    public void showCancelFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(ResourceUtils.getContainerId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), new CancelFragment());
        transaction.addToBackStack(CancelFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes back, so back never pops this page directly; the cancel screen
        // is shown instead.
        showCancelFragment();
        return true;
    }
}
