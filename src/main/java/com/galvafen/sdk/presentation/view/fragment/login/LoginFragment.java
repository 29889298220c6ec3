/*
 * Login screen with two pager tabs: account plus password at index 0, and phone plus code at index
 * 1. It also offers guest, register and forgot-password actions. onViewReady inflates both pages,
 * injects their views into this fragment's fields, prefills the saved username into the tab named
 * by the cached login type, and queues an idle handler to select that tab. Requests are posted
 * through HttpUtils with callbacks from this package that hold this fragment. A successful code
 * request calls startCountdown, whose timer drives sendCodeButton. The cached type is written on a
 * validated submit and reset to 0 when registration opens.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.ViewPagerAdapter;
import com.galvafen.sdk.presentation.view.fragment.register.RegisterFragment;
import com.galvafen.sdk.p.view.fragment.retrieve.ForgetPasswordFragment;
import com.galvafen.sdk.ui.widget.PagerSlidingTabStrip;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * 登录页面子页面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Preferences key for the last used tab index: 0 is account, 1 is phone, matching the pager
     * order built in onViewReady.
     */
    public final static String CACHE_LOGIN_TYPE_KEY = "CACHE_LOGIN_TYPE";

    /**
     * 忘记密码按钮
     */
    @ViewInject(viewId = R.drawable.abc_list_selector_background_transition_holo_light, clickable = true)
    private View forgetPasswordButton;

    /**
     * 注册按钮
     */
    @ViewInject(viewId = R.drawable.xy_account_center_id_card_icon2, clickable = true)
    private View registerButton;

    /**
     * 密码显示按钮
     */
    @ViewInject(viewId = R.drawable.abc_list_focused_holo, clickable = true)
    private View passwordVisibilityToggle;

    /**
     * 游客登录按钮
     */
    @ViewInject(viewId = R.drawable.abc_scrubber_primary_mtrl_alpha, clickable = true)
    private View guestLoginButton;

    /**
     * 确认
     */
    @ViewInject(viewId = R.drawable.abc_textfield_search_default_mtrl_alpha, clickable = true)
    private View submitButton;

    /**
     * Inputs read by onClick; accountInput is package-visible so UsernameChangeListener can update
     * it.
     */
    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private EditText phoneInput;

    @ViewInject(viewId = R.drawable.abc_btn_check_material)
    EditText accountInput;

    @ViewInject(viewId = android.support.v4.R.drawable.notification_action_background)
    private EditText passwordInput;

    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4)
    private EditText codeInput;

    @ViewInject(viewId = R.drawable.xy_back_nomal)
    private PagerSlidingTabStrip tabStrip;

    /**
     * Package-visible for PageRestoreIdleHandler, which selects the remembered page.
     */
    @ViewInject(viewId = R.drawable.abc_switch_track_mtrl_alpha)
    ViewPager viewPager;

    /**
     * Package-visible because the countdown tasks relabel and re-enable it.
     */
    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_dark, clickable = true)
    Button sendCodeButton;

    /**
     * Held so onDestroy can cancel a running countdown; a new timer replaces it on each
     * startCountdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Read once when the fragment is constructed; the value 1 shows the guest button and any other
     * value hides it.
     */
    private int guestSetting = CoreInnerSDK.getInstance().getRemoteSetting().getGuest();
    /**
     * Tab to restore. It is loaded in onViewReady and read by the idle handler, and defaults to 0
     * (account).
     */
    int loginType = 0;

    @Override
    public int getLayoutId() {
        return R.id.agreement_check;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        return !isLandscape();
    }

    @Override
    public void onViewReady() {
        // The index comes from the last validated submit, or 0 if none was stored.
        loginType = GalvaFenSharedPUtils.getInt(getContext(), CACHE_LOGIN_TYPE_KEY, 0);
        View loginByAccount = LayoutInflater.from(getContext()).inflate(ResourceHelper.getResourceId(R.id.always), null);
        View loginByPhone = LayoutInflater.from(getContext()).inflate(ResourceHelper.getResourceId(R.id.amount), null);
        String[] titles = new String[]{"账号登录", "手机登录"};
        View[] views = new View[]{loginByAccount, loginByPhone};
        // Titles and views share index order, which fixes tab 0 as account and tab 1 as phone.
        ViewPagerAdapter adapter = new ViewPagerAdapter(views, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Injecting into each inflated page binds the fields that live in the tab layouts, so the
        // inputs used below work only after these two calls.
        ViewInjector.injectViews(this, loginByAccount);
        ViewInjector.injectViews(this, loginByPhone);
        accountInput.setHint("请输入账号/手机号码");
        String username = UserSession.getInstance().getUsername();
        if (!StringUtils.isEmpty(username)) {
            // The saved name goes into the last used tab's input; a loginType of 1 puts a phone
            // number in phoneInput, and any other value outside 0 and 1 prefills nothing.
            if (loginType == 0) {
                accountInput.setText(username);
                accountInput.setSelection(username.length());
            } else if (loginType == 1) {
                phoneInput.setText(username);
                phoneInput.setSelection(username.length());
            }
        }
        guestLoginButton.setVisibility(guestSetting == 1 ? View.VISIBLE : View.GONE);
        // Tab selection waits until this thread's queue is idle; the handler returns false, so it
        // runs once.
        Looper.myQueue().addIdleHandler(pageRestoreHandler);
        // Registered here and removed in onDestroy. It keeps accountInput in step with username
        // changes.
        GalvaFenSharedPUtils.addChangeListener(getContext(), usernameChangeListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_list_focused_holo)) {//密码显示切换
            boolean passwordVisible = view.isSelected();
            // Selected means the password is currently visible. For example, a selected view
            // switches the input to the masked type, and its selection then flips to false.
            passwordInput.setInputType(passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.setSelected(!passwordVisible);
            String pwd = passwordInput.getText().toString();
            passwordInput.setSelection(pwd.length());
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_dark)) {//获取验证码
            String phone = phoneInput.getText().toString();
            // An invalid number sends no request.
            if (FormValidator.validatePhone(getActivity(), phone)) {
                requestLoginCode(phone);
            }
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_textfield_search_default_mtrl_alpha)) { //登录
            // The current tab picks the login mode. A failed validation returns before it is saved,
            // so the remembered tab stays unchanged.
            int selectedIndex = viewPager.getCurrentItem();
            // Index 0 validates name and password, index 1 validates phone and code. Any other
            // index sends nothing but still saves the index below.
            if (selectedIndex == 0) {
                String accountName = accountInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                if (!FormValidator.validateUsername(getActivity(), accountName) || !FormValidator.validatePassword(getActivity(), pwd)) {
                    return;
                }
                this.loginWithAccount(accountName, pwd);
            } else if (selectedIndex == 1) {
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                if (!FormValidator.validatePhone(getActivity(), phone) || !FormValidator.validateCode(getActivity(), code))
                    return;
                this.loginWithPhone(phone, code);
            }
            GalvaFenSharedPUtils.putInt(getContext(), CACHE_LOGIN_TYPE_KEY, selectedIndex);
        } else if (id == ResourceHelper.getResourceId(R.drawable.xy_account_center_id_card_icon2)) {//注册
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The login page is hidden rather than replaced, and the transaction is on the back
            // stack. Popping it shows this fragment again with its inputs intact.
            transaction.hide(this);
            transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), new RegisterFragment());
            transaction.addToBackStack(RegisterFragment.class.getName());
            transaction.commitAllowingStateLoss();
            // Opening registration resets the remembered tab to account.
            GalvaFenSharedPUtils.putInt(getContext(), CACHE_LOGIN_TYPE_KEY, 0);
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_scrubber_primary_mtrl_alpha)) {//游客登录
            this.loginAsGuest();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_list_selector_background_transition_holo_light)) {//忘记密码
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.add(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), new ForgetPasswordFragment());
            transaction.addToBackStack(ForgetPasswordFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    public void loginWithAccount(String username, String password) {
        // The password is posted as its MD5 hash.
        String md5Password = MD5.md5(password);
        Map<String, String> param = new CommonRequestParam();
        param.put("username", username);
        param.put("password", md5Password);
        // The typed name goes to the callback, which stores it in UserSession on success.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ACCOUNT_LOGIN, param, new AccountLoginCallback(this, getActivity(), username));
    }

    public void loginWithPhone(String phone, String code) {
        Map<String, String> param = new CommonRequestParam();
        param.put("mobile", phone);
        param.put("code", code);
        // The phone number is the name saved on success, which is why onViewReady can prefill
        // phoneInput when loginType is 1.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.PHONE_LOGIN, param, new AccountLoginCallback(this, getActivity(), phone));
    }

    public void loginAsGuest() {
        Map<String, String> param = new CommonRequestParam();
        // The guest identity is the device's unique id from CachedDeviceUtils.
        param.put("ssid", CachedDeviceUtils.getUniqueId());
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ACCOUNT_GUEST_LOGIN, param, new GuestLoginCallback(this, getActivity()));
    }

    private void requestLoginCode(String phone) {
        Map<String, String> param = new CommonRequestParam();
        param.put("mobile", phone);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.GET_LOGIN_CODE, param, new CodeRequestCallback(this));
    }

    /**
     * Called by CodeRequestCallback after a successful request. It locks the button, then starts a
     * 60 000 ms timer that ticks every 1000 ms. CountdownFinishTask unlocks the button when the
     * timer ends.
     */
    final void startCountdown() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        sendCodeButton.setPressed(true);
        countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000).start();
    }

    /**
     * Created with the fragment, so onViewReady registers the same listener instance that
     * onDestroy removes.
     */
    MessageQueue.IdleHandler pageRestoreHandler = new PageRestoreIdleHandler(this);
    SharedPreferences.OnSharedPreferenceChangeListener usernameChangeListener = new UsernameChangeListener(this);


    @Override
    public void onDestroy() {
        // Unregistering and cancelling stop the listener and the timer from touching this
        // fragment's views after it is destroyed.
        GalvaFenSharedPUtils.removeChangeListener(getContext(), usernameChangeListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean handleBackPressed() {
        // True while UserSession holds no user entity, false once a login has stored one.
        return UserSession.getInstance().getUserEntity() == null;
    }

}
