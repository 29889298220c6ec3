/*
 * Checks the user's bound phone before opening a follow-up page. It shows the phone number from
 * the session, asks the server to send an SMS code, runs a 60-second resend countdown on the send
 * button and posts the typed code for verification. newInstance stores the page class to open next
 * in the arguments, and onViewReady picks the container id by orientation; VerifyCodeCallback
 * reads both after a successful check. BindSmsCallback starts the countdown, and the timer is kept
 * here so onDestroy can cancel it.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class VerifyPhoneFragment extends FragmentSync implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private TextView phoneText;
    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4)
    private EditText codeInput;
    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_dark, clickable = true)
    Button sendCodeButton;
    @ViewInject(viewId = R.drawable.abc_cab_background_top_mtrl_alpha, clickable = true)
    private View backButton;
    @ViewInject(viewId = R.drawable.acc_pwd, clickable = true)
    private Button verifyButton;

    /**
     * Set in onViewReady from the orientation; VerifyCodeCallback shows the next page in this
     * container.
     */
    int containerId;

    /**
     * Held only so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;

    private static final String JUMP_CLASS_KEY = "JUMP_CLASS";

    /**
     * Callers pass the page class to open after a successful check; it is kept as a Serializable
     * argument under JUMP_CLASS_KEY.
     */
    public static VerifyPhoneFragment newInstance(Class pageClass) {
        VerifyPhoneFragment pageFragment = new VerifyPhoneFragment();
        Bundle args = new Bundle();
        args.putSerializable(JUMP_CLASS_KEY, pageClass);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public int getLayoutId() {
        return R.id.action_mode_close_button;
    }

    @Override
    public void onViewReady() {
        if (isLandscape()) {
            containerId = ResourceHelper.getResourceId(R.drawable.abc_edit_text_material);
        } else {
            containerId = ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
        }
        UserEntity.UserExtend userExtend = UserSession.getInstance().getUserExtend();
        phoneText.setText(userExtend.getAuthPhone());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch compares the clicked id with an id looked up through ResourceHelper from the
        // same resource given to that view's ViewInject.
        if (id == ResourceHelper.getResourceId(R.drawable.abc_cab_background_top_mtrl_alpha)) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_dark)) {
            requestSmsCode();
        } else if (id == ResourceHelper.getResourceId(R.drawable.acc_pwd)) {
            String verCode = codeInput.getText().toString();
            // Only a code that FormValidator accepts goes on to verifyCode.
            if (FormValidator.validateCode(getActivity(), verCode)) {
                verifyCode(verCode);
            }
        }
    }

    private void verifyCode(String verCode) {
        if (StringUtils.isEmpty(verCode)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new CommonRequestParam();
            // The user id here comes from getSdkUserId on the session, while requestSmsCode reads
            // it from the session's user entity.
            params.put("uid", UserSession.getInstance().getSdkUserId());
            params.put("code", verCode);

            HttpUtils.getInstance().httpPost(Constant.SDK.URL.ChangePhone.VERIFY_PHONE, params,
                    new VerifyCodeCallback(this));
        }
    }

    private void requestSmsCode() {
        Map<String, Object> params = new CommonRequestParam();
        UserEntity user = UserSession.getInstance().getUserEntity();
        params.put("uid", user.getSdkUserID());

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ChangePhone.SEND_SMS_TO_BIND_PHONE,
                params, new BindSmsCallback(this));
    }

    final void startCountDown() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        sendCodeButton.setPressed(true);
        // 60000 ms with a 1000 ms interval gives about sixty ticks, each relabelling the button;
        // the button stays disabled until FinishRunnable re-enables it.
        countDownTimer = new CodeCountDownTimer(this, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps further ticks or the finish from reaching the button after the fragment
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
