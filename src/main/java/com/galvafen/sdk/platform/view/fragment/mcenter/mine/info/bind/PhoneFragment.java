/*
 * Phone-binding form: the user requests an SMS code, then submits the phone number and code.
 * sendPhoneCode posts uid and phone with PhoneCallback. verifyAndBind posts phone, uid and code
 * with PhoneBindCallback. startCountdown disables the send button and starts a 60-second
 * CodeCountDownTimer. The timer is kept in a field so onDestroy can cancel it.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class PhoneFragment extends FragmentSync implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.abc_cab_background_top_mtrl_alpha, clickable = true)
    private View backView;
    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private EditText phoneInput;
    @ViewInject(viewId = R.drawable.shape_toast_bg, clickable = true)
    private ImageView clearPhoneView;
    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4)
    private EditText codeInput;
    /**
     * Unlike the other injected views, this field is visible to other classes in this package.
     */
    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_dark, clickable = true)
    Button sendCodeButton;
    @ViewInject(viewId = R.drawable.abc_ic_arrow_drop_right_black_24dp, clickable = true)
    private Button submitButton;


    /**
     * Null until startCountdown runs and reset to null in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.id.account_context;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceHelper.getResourceId(R.drawable.abc_cab_background_top_mtrl_alpha)) {
            getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        } else if (vId == ResourceHelper.getResourceId(R.drawable.shape_toast_bg)) {
            phoneInput.setText("");
        } else if (vId == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_dark)) {
            String phone = phoneInput.getText().toString();
            // FormValidator runs first, then sendPhoneCode repeats its own empty and length
            // checks.
            if (FormValidator.validatePhone(getActivity(), phone)) {
                sendPhoneCode(phone);
            }
        } else if (vId == ResourceHelper.getResourceId(R.drawable.abc_ic_arrow_drop_right_black_24dp)) {
            // 提交
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            // Submit skips FormValidator and relies only on the checks in verifyAndBind.
            verifyAndBind(phone, code);
        }
    }

    /**
     * Checks run in order and stop at the first failure: an empty phone, a phone whose length is
     * not exactly 11, then an empty code. For example, a 10-character number shows 手机号有误 ("number
     * is wrong") even if the code is also empty.
     */
    private void verifyAndBind(String phone, String code) {
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            Toast.makeText(getActivity(), "手机号有误", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(code)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            Map params = new CommonRequestParam();
            params.put("phone", phone);
            params.put("uid", UserSession.getInstance().getSdkUserId());
            params.put("code", code);
            HttpUtils.getInstance().httpPost(Constant.SDK.URL.BIND_PHONE, params, new PhoneBindCallback(this, phone));
        }
    }

    /**
     * Same empty and 11-character checks as verifyAndBind, but the uid is read from the session
     * user entity here rather than through getSdkUserId().
     */
    private void sendPhoneCode(String phone) {
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            Toast.makeText(getActivity(), "手机号有误", Toast.LENGTH_SHORT).show();
        } else {
            Map params = new CommonRequestParam();
            params.put("uid", UserSession.getInstance().getUserEntity().getSdkUserID());
            params.put("phone", phone);
            HttpUtils.getInstance().httpPost(Constant.SDK.URL.SEND_PHONE_CODE, params, new PhoneCallback(this));
        }
    }

    /**
     * Locks the send button for the countdown: disabled, not clickable, and shown pressed.
     */
    final void startCountdown() {
        sendCodeButton.setEnabled(false);

        sendCodeButton.setClickable(false);
        sendCodeButton.setPressed(true);
        // 60 * 1000 ms total with 1000 ms ticks gives a 60-second run of one-second ticks.
        countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer from calling back into this fragment after it is destroyed.
        // The null check covers the case where no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
