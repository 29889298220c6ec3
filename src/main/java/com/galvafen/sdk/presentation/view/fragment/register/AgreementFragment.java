/*
 * Shows a titled agreement page in a WebView, opened on top of the registration screen.
 * newInstance stores the title and address in the fragment arguments, onViewReady reads them back
 * to load the page and set the heading, and the back button pops the back stack so the hidden
 * screen underneath reappears.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;

public class AgreementFragment extends BaseFragment implements View.OnClickListener{
    private final static String KEY_LOAD_URL = "LOAD_URL";
    private final static String KEY_TITLE = "TITLE";
    @ViewInject(viewId = R.drawable.abc_btn_check_to_on_mtrl_000)
    private WebView webView;

    @ViewInject(viewId = R.drawable.xy_arrow)
    private TextView titleView;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    /**
     * Use this factory rather than the constructor, since onViewReady reads both values from the
     * arguments, which would otherwise be null.
     */
    public static Fragment newInstance(String title, String url){
        Fragment fragment = new AgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LOAD_URL, url);
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return android.support.v4.R.id.action_text;
    }

    @Override
    public void onViewReady() {
        String loadUrl = getArguments().getString(KEY_LOAD_URL);
        webView.loadUrl(loadUrl);
        webView.setBackgroundColor(Color.parseColor("#e8e7e7"));

        // The default heading applies only when the title key is missing or holds null.
        String title = getArguments().getString(KEY_TITLE, "服务协议");
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button is the only view registered for clicks here, and popping returns to the
        // fragment that was hidden when this one was added.
        if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean isAutoSizeEnabled() {
        return !isLandscape();
    }
}
