/*
 * Routes navigation inside the lottery WebView: one fixed close address finishes the host
 * activity, http addresses are loaded again in the same view and anything else is dropped. It also
 * shows a toast and closes the activity when the main page fails to load, and hides the loading
 * dialog once that page has finished.
 */
package com.galvafen.sdk.presentation.view.fragment.prize;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class LuckDrawWebViewClient extends WebViewClient {
    final LuckDrawFragment fragment;

    LuckDrawWebViewClient(LuckDrawFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldLoadUrl(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideRequest(WebView view, WebResourceRequest request) {
        // Forwards the request's URL as a string so both entry points share the same routing in
        // shouldLoadUrl.
        return shouldLoadUrl(view, request.getUrl().toString());
    }


    /**
     * Returns true for every input, so the WebView never follows a link on its own; an address
     * starting with http is loaded by calling loadUrl directly, while other schemes and empty
     * strings do nothing.
     */
    public boolean shouldLoadUrl(WebView view, String url) {
        if (!StringUtils.isEmpty(url)) {
            if (url.equals("galvafen://webview?where=WHERE_LOTTERY&what=WHAT_CLOSE_WEBVIEW&referer=")) {
                // The close address is matched by exact string equality, so any extra query text
                // makes it fall through to the http check and be ignored.
                fragment.getActivity().finish();
            } else {
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                }
            }
        }

        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Only a failure of the address the fragment started with closes the screen; errors on
        // later pages leave it open.
        if (failingUrl.equals(fragment.url)) {
            Toast.makeText(fragment.getActivity(), "抽奖页面加载失败，请检查网络后继续尝试！", Toast.LENGTH_LONG).show();
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the dialog only for the starting address, not for later navigations in the same
        // view.
        if (url.equals(fragment.url)) {
            LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
        }
    }
}
