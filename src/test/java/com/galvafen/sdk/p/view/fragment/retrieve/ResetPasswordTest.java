package com.galvafen.sdk.p.view.fragment.retrieve;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.p.view.activity.HostTestSupport;
import com.galvafen.sdk.presentation.view.fragment.login.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.galvafen.sdk.p.view.activity.HostTestSupport.await;
import static com.galvafen.sdk.p.view.activity.HostTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: password recovery from the login screen through the bound phone's code.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
    }

    private static Fragment top(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static void click(Fragment page, int key) {
        page.getView().findViewById(key).performClick();
    }

    private static int login(String name, String password) throws Exception {
        String reply = HostTestSupport.form(HostTestSupport.GATEWAY + "login", Map.of("username", name, "password", MD5.md5(password)));
        return JSON.parseObject(reply).getIntValue("status");
    }

    /**
     * A named account with a bound phone, made with the stand-in as another device would.
     */
    private static void accountWithPhone(String name, String phone) throws Exception {
        String token = HostTestSupport.registerAccount(name, "oldpass1").getJSONObject("data").getString("token");
        HostTestSupport.form(HostTestSupport.GATEWAY + "send", Map.of("token", token, "phone", phone));
        HostTestSupport.form(HostTestSupport.GATEWAY + "save", Map.of("token", token, "phone", phone, "code", HostTestSupport.smsCode("bind", phone)));
    }

    @Test
    public void resetThroughPhoneCode() throws Exception {
        String name = HostTestSupport.unique("forget");
        String phone = HostTestSupport.uniquePhone();
        accountWithPhone(name, phone);

        FragmentActivity activity = HostTestSupport.open(202).get();
        activity.findViewById(R.drawable.abc_list_selector_background_transition_holo_light).performClick();
        Fragment forget = top(activity);
        assertTrue(forget instanceof ForgetPasswordFragment);
        type(forget.getView(), R.drawable.abc_btn_check_material, name);
        click(forget, R.drawable.acc_pwd);
        await(() -> top(activity) instanceof VerifyPhoneNumberFragment);

        Fragment verify = top(activity);
        String shownPhone = ((TextView) verify.getView().findViewById(R.drawable.tooltip_frame_dark)).getText().toString();
        assertTrue(shownPhone, shownPhone.startsWith(phone.substring(0, 3)) && !shownPhone.equals(phone));
        View send = verify.getView().findViewById(R.drawable.abc_list_selector_disabled_holo_dark);
        send.performClick();
        await(() -> !send.isEnabled());
        type(verify.getView(), R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, HostTestSupport.smsCode("reset", phone));
        click(verify, R.drawable.acc_pwd);
        await(() -> top(activity) instanceof ResetPasswordFragment);

        Fragment reset = top(activity);
        type(reset.getView(), android.support.v4.R.drawable.notification_action_background, "newpass2");
        type(reset.getView(), android.support.v4.R.drawable.notification_bg, "newpass2");
        click(reset, R.drawable.xy_account_center_logo);
        await(() -> top(activity) instanceof LoginFragment && top(activity).isVisible());

        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(200, login(name, "newpass2"));
        assertEquals(401, login(name, "oldpass1"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String name = HostTestSupport.unique("forget");
        accountWithPhone(name, HostTestSupport.uniquePhone());

        FragmentActivity activity = HostTestSupport.open(202).get();
        activity.findViewById(R.drawable.abc_list_selector_background_transition_holo_light).performClick();
        Fragment forget = top(activity);
        type(forget.getView(), R.drawable.abc_btn_check_material, name);
        click(forget, R.drawable.acc_pwd);
        await(() -> top(activity) instanceof VerifyPhoneNumberFragment);
        Fragment verify = top(activity);
        type(verify.getView(), R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, "000000");
        click(verify, R.drawable.acc_pwd);
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(top(activity) instanceof VerifyPhoneNumberFragment);
        assertEquals(200, login(name, "oldpass1"));
    }
}
