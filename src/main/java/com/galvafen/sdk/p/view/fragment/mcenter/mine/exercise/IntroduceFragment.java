/*
 * Shows an introduce web page in a WebView and passes the current user's exercise id as
 * activity_config_id in the query. onViewReady loads the page and shows the loading dialog, which
 * IntroduceProgressClient hides once progress passes 90. Both the back button and the system back
 * press pop this fragment off the back stack.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.utlis.ResourceHelper;

/**
 * 名称：修炼方式<br/>
 * 类型：FragmentSync<br/>
 */
public class IntroduceFragment extends FragmentSync implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_tab_indicator_mtrl_alpha)
    private WebView webView;
    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    /**
     * There is one client per fragment, so its hide-once flag lasts as long as this instance.
     */
    private WebChromeClient chromeClient = new IntroduceProgressClient(this);

    @Override
    public int getLayoutId() {
        return R.id.action_bar_spinner;
    }

    @Override
    public void onViewReady() {
        // For exercise id 7 this gives activity_config_id=7.
        String params = String.format("activity_config_id=%s", UserSession.getInstance().getUserExtend2().getExerciseId());
        String url = Constant.SDK.URL.AccountCenter.EXERCISE_INTRODUCE + "?" + params;

        LogUtils.d("load url:" + url);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the page, and the default cache mode uses cached resources
        // only while they are valid under normal HTTP rules.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(url);
        webView.setWebChromeClient(chromeClient);
        LoadingDialogManager.getInstance().showDialog(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        // Returns true after popping.
        return true;
    }
}
