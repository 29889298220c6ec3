/*
 * Second step of password recovery, for an account with a bound phone. It shows the phone number
 * stored in the Activity's Intent, sends an SMS code for the stored account on request, and posts
 * the typed code to the bind-phone check. SendSmsCallback starts a ResendCodeTimer that disables
 * the send button for 60 seconds and updates its label each second. VerifyBindPhoneCallback then
 * moves on to ResetPasswordFragment. The timer is cancelled in onDestroy, and back pops one
 * back-stack entry.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * 找回密码，验证手机界面
 */
public class VerifyPhoneNumberFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Package-private so the countdown runnables can change its label and state directly.
     */
    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_dark, clickable = true)
    Button sendCodeButton;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private TextView phoneNumberText;

    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4)
    private EditText codeInput;

    @ViewInject(viewId = R.drawable.acc_pwd, clickable = true)
    private View nextButton;

    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.id.ali_pay_group;
    }

    @Override
    public void onViewReady() {
        // Set by ForgetPasswordCallback only on the branch that opens this fragment.
        String phone = getActivity().getIntent().getStringExtra(FindAccountExtras.EXTRA_PHONE_NUMBER);
        phoneNumberText.setText(phone);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            //返回上一个界面
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_dark)) {
            //发送短信
            String account = getActivity().getIntent().getStringExtra(FindAccountExtras.EXTRA_ACCOUNT_NAME);
            // The SMS is requested by account name, not by the shown number. The button is locked
            // only after the server reports success, in startResendCountdown.
            sendSmsByAccount(account);
        } else if (id == ResourceHelper.getResourceId(R.drawable.acc_pwd)) {
            //下一步校验验证码
            String smsCode = codeInput.getText().toString();
            // Only a code that passes validateCode is sent.
            if(FormValidator.validateCode(getActivity(), smsCode)){
                String account = getActivity().getIntent().getStringExtra(FindAccountExtras.EXTRA_ACCOUNT_NAME);
                validateBindPhone(account, smsCode);
            }
        }
    }

    private void validateBindPhone(String account, String code) {

        Map params = new CommonRequestParam();
        params.put("username", account);
        params.put("code", code);
        HttpUtils.getInstance().httpPost(
                Constant.SDK.URL.PasswordFind.VALID_BIND_PHONE,
                params,
                new VerifyBindPhoneCallback(this));
    }

    private void sendSmsByAccount(String account) {
        Map params = new CommonRequestParam();
        params.put("username", account);
        HttpUtils.getInstance().httpPost(
                Constant.SDK.URL.PasswordFind.SEND_SMS_BY_ACCOUNT,
                params,
                new SendSmsCallback(this));
    }

    /**
     * The button stays disabled and unclickable for the whole countdown, so no second request or
     * timer can start from it; ResetCodeButtonRunnable undoes these flags when the timer finishes.
     */
    final void startResendCountdown() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        sendCodeButton.setPressed(true);

        // 60000 ms with 1000 ms ticks gives one label update per second, counting down from about
        // 60s.
        countDownTimer = new ResendCodeTimer(this, 60000L, 1000L);
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // The timer is null until the first successful send. Cancelling it stops ticks that would
        // otherwise reach this fragment's button after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        return !isLandscape();
    }
}
