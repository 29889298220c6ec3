/*
 * Registration screen with two tabs, one for phone and one for account registration. onViewReady
 * builds the tabs and pre-fills a random username and visible password; onClick dispatches on the
 * clicked view's id to toggle password visibility, flip the terms checkbox, open agreement pages,
 * request a captcha or submit. Submitting validates the fields of the current tab and posts the
 * form, and RegisterResultCallback moves on to the success page. A successful captcha request
 * calls startCaptchaCountdown, whose timer drives captchaButton through the captcha runnables
 * until onDestroy cancels it.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.presentation.utlis.RandomStringUtils;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.ViewPagerAdapter;
import com.galvafen.sdk.ui.widget.PagerSlidingTabStrip;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.abc_switch_track_mtrl_alpha)
    private ViewPager viewPager;
    @ViewInject(viewId = R.drawable.xy_back_nomal)
    private PagerSlidingTabStrip tabStrip;
    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_dark, clickable = true)
    Button captchaButton;
    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4)
    private EditText captchaInput;
    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private EditText phoneInput;
    @ViewInject(viewId = android.support.v4.R.drawable.notification_action_background)
    private EditText passwordInput;
    @ViewInject(viewId = R.drawable.abc_btn_check_material)
    private EditText accountInput;
    @ViewInject(viewId = R.drawable.abc_list_focused_holo, clickable = true)
    private View passwordToggle;
    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;
    @ViewInject(viewId = R.drawable.xy_account_center_id_card_icon2, clickable = true)
    private Button submitButton;
    @ViewInject(viewId = R.drawable.abc_btn_check_to_on_mtrl_015, clickable = true)
    private View agreeCheckbox;
    @ViewInject(viewId = R.drawable.xy_bkgd_1fc53d_d7d7d7radius_3, clickable = true)
    private View userAgreementLink;
    @ViewInject(viewId = R.drawable.xy_account_center_background, clickable = true)
    private View privacyPolicyLink;


    /**
     * Set by startCaptchaCountdown and still null before the first successful captcha request,
     * which is why onDestroy checks it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public void onViewReady() {
        View accountTabPage = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getResourceId(R.id.always), null);
        View phoneTabPage = LayoutInflater.from(getContext())
                .inflate(ResourceHelper.getResourceId(R.id.amount), null);
        // Titles and pages are paired by position: index 0 is phone registration and index 1 is
        // account registration, the same indices the submit branch tests.
        String[] titles = new String[]{"手机注册", "账号注册"};
        View[] views = new View[]{phoneTabPage, accountTabPage};
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        //inject view
        ViewInjector.injectViews(this, accountTabPage);
        // Both tab pages are bound before any input is touched, since accountInput and
        // passwordInput are used right after.
        ViewInjector.injectViews(this, phoneTabPage);

        // Gives the account tab a ready-made 12-character username and 8-character password that
        // the user can keep or edit.
        String randomUsername = RandomStringUtils.randomString(12);
        String randomPassword = RandomStringUtils.randomString(8);

        accountInput.setText(randomUsername);
        accountInput.setSelection(randomUsername.length());

        passwordInput.setText(randomPassword);
        // Text class without the password variation, so the generated password starts out visible;
        // passwordToggle starts selected to match.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordToggle.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Selected means the password is currently shown. Example: it starts selected, so the
        // first click switches to the hidden password variation and clears the selection, and the
        // next click makes it visible again.
        if (id == ResourceHelper.getResourceId(R.drawable.abc_list_focused_holo)) {
            //password
            boolean selected = v.isSelected();
            int inputType = selected ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | inputType);

            v.setSelected(!selected);

            //密码尾部显示
            String password = passwordInput.getText().toString();
            passwordInput.setSelection(password.length());
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            //move to previous page
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_check_to_on_mtrl_015)) {
            //agree
            agreeCheckbox.setSelected(!agreeCheckbox.isSelected());
        } else if (id == ResourceHelper.getResourceId(R.drawable.xy_bkgd_1fc53d_d7d7d7radius_3)) {
            //userAgreementLink
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Hiding rather than replacing keeps this fragment and its typed input; the back stack
            // entry lets AgreementFragment's back button pop back to it.
            transaction.hide(this);
            transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector)
                    , AgreementFragment.newInstance("用户服务协议", "https://uc.sdk-portal.example/agreement/service/app.html"));
            transaction.addToBackStack(AgreementFragment.class.getName());
            // Allows the commit even after the activity saved its state, at the cost of the
            // transaction being lost if that state is restored.
            transaction.commitAllowingStateLoss();
        } else if (id == ResourceHelper.getResourceId(R.drawable.xy_account_center_background)) {
            //privacyPolicyLink
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(this);
            transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector)
                    , AgreementFragment.newInstance("隐私政策", "https://uc.sdk-portal.example/agreement/privacy/app.html"));
            transaction.addToBackStack(AgreementFragment.class.getName());
            transaction.commitAllowingStateLoss();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_dark)) {
            //captcha
            String phone = phoneInput.getText().toString();
            // Only a number that passes validation sends a captcha request.
            if (FormValidator.validatePhone(getActivity(), phone)) {
                requestCaptcha(phone);
            }
        } else if (id == ResourceHelper.getResourceId(R.drawable.xy_account_center_id_card_icon2)) {
            //submit register
            if (!agreeCheckbox.isSelected()) {
                Toast.makeText(getActivity(), "请阅读并同意《用户服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
            } else {
                int pageIndex = viewPager.getCurrentItem();
                // Account tab: the typed username and password must both pass validation.
                if (pageIndex == 1) {
                    //account tab
                    String username = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (FormValidator.validateUsername(getActivity(), username)
                            && FormValidator.validatePassword(getActivity(), password)) {
                        registerByUsername(username, password);
                    }
                } else if (pageIndex == 0) {
                    //phone tab
                    String phoneNumber = phoneInput.getText().toString();
                    String captchaCode = captchaInput.getText().toString();
                    // The phone tab takes no password input, so a new random 8-character password
                    // is generated on each submit and later shown on the success page.
                    String password = RandomStringUtils.randomString(8);
                    if (FormValidator.validatePhone(getActivity(), phoneNumber)
                            && FormValidator.validatePassword(getActivity(), password)
                            && FormValidator.validateCode(getActivity(), captchaCode)) {
                        registerByPhone(phoneNumber, captchaCode, password);
                    }
                }
            }
        }
    }

    /**
     * Sends the MD5 digest of the password but gives the callback the plain password so the
     * success page can display it.
     */
    public void registerByUsername(String username, String password) {
        String encryptedPassword = MD5.md5(password);
        Map<String, String> params = new CommonRequestParam();
        params.put("username", username);
        params.put("password", encryptedPassword);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.Register.REGISTER_BY_USERNAME, params,
                new RegisterResultCallback(this, getActivity(), username, password));
    }

    /**
     * The phone number doubles as the account name handed to the callback, so it becomes the saved
     * username on success.
     */
    public void registerByPhone(final String phone, String captcha, final String password) {
        String encryptedPassword = MD5.md5(password);
        Map<String, String> params = new CommonRequestParam();
        params.put("mobile", phone);
        params.put("password", encryptedPassword);
        params.put("code", captcha);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.Register.REGISTER_BY_PHONE, params,
                new RegisterResultCallback(this, getActivity(), phone, password));
    }

    private void requestCaptcha(String phone) {
        Map<String, String> params = new CommonRequestParam();
        params.put("mobile", phone);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.Universal.GET_CAPTCHA, params, new CaptchaCallback(this));
    }

    /**
     * Locks the button before starting; CaptchaFinishRunnable unlocks it after 60000 ms, with a
     * tick roughly every 1000 ms.
     */
    final void startCaptchaCountdown() {
        captchaButton.setEnabled(false);
        captchaButton.setClickable(false);
        captchaButton.setPressed(true);
        countDownTimer = new CaptchaCountDownTimer(this, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public boolean handleBackPressed() {
        // Pops the back stack itself and returns true.
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        LoadingDialogManager.getInstance().hideDialog(getActivity());
        // Cancelling stops further ticks and the finish runnable from touching captchaButton once
        // the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.id.alert_linearLayout;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto sizing is on in portrait and off in landscape.
        return !isLandscape();
    }
}
