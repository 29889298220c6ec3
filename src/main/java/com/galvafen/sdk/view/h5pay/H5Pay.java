/*
 * Built through Builder with a context and a url. show() creates a full-screen, non-cancelable
 * dialog around a WebView, registers the page with H5PayManager and loads the url. dismiss()
 * undoes all three. Links with payment-app schemes leave the WebView for the system, and the back
 * key walks the web history before it closes the page.
 */
package com.galvafen.sdk.view.h5pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.common.utils.LogUtils;

/**
 * H5 支付页：在游戏页面之上的全屏对话框中打开扩展参数给出的支付网址。
 * 支付应用的链接（weixin://、alipays:、alipay）交给系统打开；关闭按钮或返回键关闭页面。
 */
public class H5Pay {

    private final Context context;
    private final String url;
    private Dialog dialog;
    WebView webView;

    public H5Pay(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void show() {
        // Uses the caller's context, which the dialog window needs to be shown.
        dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View root = View.inflate(context, GalvaFenResourceUtils.getLayout(context, "xy_dialog_h5_pay"), null);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The key listener below takes over the back key, and touches outside the dialog do not
        // close it.
        dialog.setCancelable(false);
        webView = root.findViewById(GalvaFenResourceUtils.getId(context, "xy_h5_pay_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new H5PayWebViewClient());
        root.findViewById(GalvaFenResourceUtils.getId(context, "xy_h5_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Other keys return false and keep their default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Both halves of a back press are consumed, but only ACTION_UP acts, so one press
                // steps back or closes once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Registered before loading, so H5PayManager.clear() can close a page that is still
        // loading.
        H5PayManager.getInstance().add(this);
        webView.loadUrl(url);
        dialog.show();
    }

    /**
     * Safe to call twice: the isShowing check and the nulled webView leave a second call only the
     * list removal.
     */
    public void dismiss() {
        H5PayManager.getInstance().remove(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (webView != null) {
            // Destroyed after the dialog is dismissed; the field is cleared so nothing touches the
            // destroyed view.
            webView.destroy();
            webView = null;
        }
    }

    class H5PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("h5pay url:" + url);
            if (url.startsWith("weixin://wap/pay") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // 未安装对应的支付应用
                    LogUtils.e(e);
                }
                // The WebView does not try to load the scheme, even when no app could open it.
                return true;
            }
            // Any other url, such as https, loads inside the WebView.
            return false;
        }
    }

    public static class Builder {
        Context context;
        String url;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
