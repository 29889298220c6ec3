/*
 * Shows a privacy policy in a WebView, loading a URL when one is given and inline HTML otherwise,
 * and handles the screen's back, cancel and agree buttons. newInstance packs both values into the
 * arguments, and initView reads them back, wires the buttons and starts the load.
 * PrivacyPolicyWebViewClient reads the package-private titleView, backButton and policyUrl fields,
 * so initView must set them before any page finishes. Agreeing records consent, then either starts
 * login or returns RESULT_OK, and closes the activity in both cases.
 */
package com.galvafen.sdk.view.fragment.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.manager.PrivacyPolicyHelper;
import com.galvafen.sdk.view.BaseFragment;

public class PrivacyPolicyFragment extends BaseFragment implements View.OnClickListener {


    static final String ARG_POLICY_URL = "PRIVACY_POLICY_URL";
    static final String ARG_POLICY_HTML = "PRIVACY_POLICY_HTML";

    private WebView webView;
    private View cancelButton;
    private View sureButton;
    String policyUrl;
    View backButton;
    TextView titleView;


    /**
     * Either argument may be null; when both are non-empty, initView loads only the URL.
     */
    public static Fragment newInstance(String url,String html) {
        Fragment fragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POLICY_URL, url);
        args.putString(ARG_POLICY_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView(View view) {
        titleView = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "title"));
        // The id name "back" is the gift list's layout key (R.id.back), so this button has its own.
        backButton =view.findViewById(GalvaFenResourceUtils.getId(getContext(), "policy_back"));
        webView = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "web"));
        cancelButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "cancel"));
        sureButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "sure"));

        // All three buttons share this listener, and onClick tells them apart by object identity.
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

         // getArguments() is used without a null check, so the fragment must be created through
         // newInstance.
         policyUrl = getArguments().getString(ARG_POLICY_URL);
        String html = getArguments().getString(ARG_POLICY_HTML);

         // For example, a URL plus HTML loads only the URL, HTML alone is rendered inline, and two
         // empty values leave the WebView blank.
         if(!StringUtils.isEmpty(policyUrl)){
             webView.loadUrl(policyUrl);
         }else if(!StringUtils.isEmpty(html)){
             // With a null base URL, the WebView reports the page as about:blank, which the client
             // treats as the start page.
             webView.loadDataWithBaseURL(null,html, "text/html", "UTF-8", null);
         }

         webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return GalvaFenResourceUtils.getLayout(getContext(), "xy_fragment_privacy_policy");
    }

    @Override
    public boolean shouldConsumeBack() {
        return !isBackHandled();
    }



    @Override
    public void onClick(View v) {
        // This goes back only through the WebView's own history; the client hides the button while
        // the start page is showing.
        if (v == backButton) {
            webView.goBack();
        } else if (v == cancelButton) {
            //处理取消按钮事件
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Hiding keeps this fragment and its loaded page alive, so popping ConfirmFragment off
            // the back stack shows the policy again unchanged.
            transaction.hide(this);
            transaction.add(GalvaFenResourceUtils.getId(getContext(), "xy_main_view"), new ConfirmFragment());
            transaction.addToBackStack(ConfirmFragment.class.getName());
            transaction.commitAllowingStateLoss();
        } else if (v == sureButton) {
            //处理确认按钮事件
            PrivacyPolicyHelper.setPolicyAgreed(getActivity());
            //如果有url则登录
            if(!StringUtils.isEmpty(policyUrl)) {
                // In URL mode, agreeing leads straight into login instead of returning a result to
                // the caller.
                LoginHelper.getInstance().login();
                getActivity().finish();
            }else{
                //否则返回结果并关闭
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
