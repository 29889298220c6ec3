package com.galvafen.sdk.view.fragment.bind;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.compliance.AuthBinder;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * Screen for binding a phone number by SMS code, with a switch to the ID-card screen. Sending a
 * code validates the phone, posts a request and, through SendCodeCallback, starts a 60-second
 * countdown that locks the send button. Submitting validates phone and code, then posts the bind,
 * whose reply is handled by BindPhoneCallback. Backing out by either route notifies AuthBinder and
 * finishes the activity.
 */
public class PhoneFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.xy_account_center_customer_tips_icon)
    private TextView tipsView;
    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private EditText phoneEdit;
    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4)
    private EditText codeEdit;
    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_dark, clickable = true)
    Button sendCodeButton;

    @ViewInject(viewId = R.drawable.abc_ic_ab_back_material, clickable = true)
    private View backView;
    @ViewInject(viewId = R.drawable.abc_btn_switch_to_on_mtrl_00012, clickable = true)
    private View submitView;
    @ViewInject(viewId = R.drawable.abc_spinner_mtrl_am_alpha, clickable = true)
    private View cardButton;

    /**
     * Kept so onDestroy can cancel a running countdown; null until the first code is sent.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.id.add;
    }

    @Override
    public void onViewReady() {
        tipsView.setText(Html.fromHtml("根据政府部门关于<font color='#ff7b39'>实名注册</font>的要求，请您及时绑定有效身份证信息，敬请谅解。"));
        // Without the BIND_MAKE extra the fragment assumes BIND_TYPE_DEFAULT, the only mode that
        // can offer the ID-card switch.
        int bindType = getActivity().getIntent().getIntExtra(BindConstants.BIND_MAKE_KEY, BindConstants.BIND_TYPE_DEFAULT);
        UserEntity.UserExtend extend = UserSession.getInstance().getUserExtend();
        // The card button is hidden for any non-default bind type, or when the session already
        // holds an ID card, e.g. BIND_TYPE_ALL hides it always.
        if (bindType != BindConstants.BIND_TYPE_DEFAULT || !StringUtils.isEmpty(extend.getIdCard())) {
            cardButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // A system back press is consumed and treated like the back view: AuthBinder is told and
        // the activity closes.
        AuthBinder.getInstance().notifyBindResult(2097156);
        getActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The injected ids are resolved through ResourceHelper at runtime, so comparisons must use
        // it rather than the raw R constants.
        if (viewId == ResourceHelper.getResourceId(R.drawable.abc_ic_ab_back_material)) {
            AuthBinder.getInstance().notifyBindResult(2097156);
            getActivity().finish();
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_dark)) {
            String phone = phoneEdit.getText().toString();
            boolean isValid = FormValidator.validatePhone(getActivity(), phone);
            if (!isValid) {
                return;
            }
            // Nothing is sent when validation fails; FormValidator gets the activity so it can
            // report the problem itself.
            sendCode(phone);
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_btn_switch_to_on_mtrl_00012)) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // The code is only checked once the phone passes, because && short-circuits.
            boolean isValid = FormValidator.validatePhone(getActivity(), phone) && FormValidator.validateCode(getActivity(), code);
            if (!isValid) {
                return;
            }
            bindPhone(phone, code);
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_spinner_mtrl_am_alpha)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The ID-card form replaces this fragment in the same container, so the swap stays
            // inside the host activity.
            transaction.replace(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), new UserCardFragment());
            // commitAllowingStateLoss lets the swap proceed even after the activity has saved its
            // state, at the cost of it not being restored.
            transaction.commitAllowingStateLoss();
        }
    }

    private void sendCode(String phone) {
        Map param = new CommonRequestParam();
        param.put("uid", UserSession.getInstance().getUserEntity().getSdkUserID());
        param.put("phone", phone);
        // The countdown does not start here; it begins only if SendCodeCallback reports success.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.SEND_PHONE_CODE, param, new SendCodeCallback(this));
    }

    /**
     * Called from SendCodeCallback after the code request succeeds; the button stays disabled
     * until CountDownFinishTask re-enables it.
     */
    final void startCountDown() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        sendCodeButton.setPressed(true);
        // 60000 ms with 1000 ms steps gives about one tick per second, showing roughly 59 down to
        // 0 seconds.
        countDownTimer = new PhoneCountDownTimer(this, 60000L, 1000L);
        countDownTimer.start();
    }

    private void bindPhone(String phone, String code) {
        Map param = new CommonRequestParam();
        param.put("phone", phone);
        param.put("uid", UserSession.getInstance().getUserEntity().getSdkUserID());
        param.put("code", code);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.BIND_PHONE, param, new BindPhoneCallback(this, phone));
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further tick and finish tasks from touching the button after the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        super.onDestroy();
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto-sizing is on only in portrait.
        return !isLandscape();
    }
}
