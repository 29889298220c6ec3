/*
 * Collects a real name and ID number, checks both locally, and posts them with the SDK user id to
 * ADDICTION. AuthenticationCallback then reports the outcome and finishes the hosting activity.
 * Whether the user may leave is decided by isForce, which both onViewReady (hiding the close
 * control) and handleBackPressed consult. A forced page can therefore only be left through a
 * successful verification.
 */
package com.galvafen.sdk.p.view.fragment.authentication;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * Real-name page (MAIN_ACTION_MAKE 204, pay prompt, register success): name and ID number are sent to
 * ADDICTION; the age scope is reported as 1000051..1000054. A forced page (no arguments: remote
 * checkRealName 2) has no close; closing an optional one reports 1000050.
 */
public class AuthenticationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * newInstance always stores this key, so a fragment built there never falls back to the remote
     * setting in isForce.
     */
    private static final String FORCE_KEY = "FORCE";

    /**
     * onClick resolves the close and submit ids through ResourceHelper before comparing them with
     * the clicked view's id.
     */
    @ViewInject(viewId = R.drawable.xy_account_center_customer_tips_icon)
    private TextView tipsView;
    @ViewInject(viewId = R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22)
    private EditText nameEdit;
    @ViewInject(viewId = R.drawable.abc_seekbar_track_material)
    private EditText idCardEdit;
    @ViewInject(viewId = R.drawable.abc_ic_ab_back_material, clickable = true)
    private View closeView;
    @ViewInject(viewId = R.drawable.abc_btn_switch_to_on_mtrl_00012, clickable = true)
    private View submitView;

    public static AuthenticationFragment newInstance(boolean force) {
        AuthenticationFragment fragment = new AuthenticationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FORCE_KEY, force);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.xy_fragment_authentication;
    }

    @Override
    public void onViewReady() {
        tipsView.setText(Html.fromHtml("根据政府部门关于<font color='#ff7b39'>实名注册</font>的要求，请您填写真实的姓名和身份证号码。"));
        if (isForce()) {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments win when present: newInstance(false) gives an optional page even if the remote
     * checkRealName is 2. Without arguments, only a remote value of 2 forces the page.
     */
    boolean isForce() {
        if (getArguments() == null) {
            return CoreInnerSDK.getInstance().getRemoteSetting().getCheckRealName() == 2;
        }
        return getArguments().getBoolean(FORCE_KEY);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceHelper.getResourceId(R.drawable.abc_ic_ab_back_material)) {
            close();
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_btn_switch_to_on_mtrl_00012)) {
            String name = nameEdit.getText().toString().trim();
            String card = idCardEdit.getText().toString().trim();
            // The && short-circuits, so an invalid name stops the check before the ID number is
            // looked at, and nothing is sent.
            if (FormValidator.validateRealName(getActivity(), name) && FormValidator.validateIdCard(getActivity(), card)) {
                // CommonRequestParam is the base map and the three fields below are added to it;
                // uid ties the verification to the logged-in SDK user.
                Map param = new CommonRequestParam();
                param.put("uid", UserSession.getInstance().getSdkUserId());
                param.put("real_name", name);
                param.put("idcard", card);
                HttpUtils.getInstance().httpPost(Constant.SDK.URL.ADDICTION, param, new AuthenticationCallback(this));
            }
        }
    }

    /**
     * Reports 1000050 before finishing so the game learns verification was skipped. It is reached
     * from the close control and from back on an optional page.
     */
    private void close() {
        CoreInnerSDK.getInstance().onResult(1000050, "user not authenticated");
        getActivity().finish();
    }

    @Override
    public boolean handleBackPressed() {
        if (!isForce()) {
            close();
        }
        return true;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        return !isLandscape();
    }
}
